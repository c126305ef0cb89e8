/*
 * Declares every block, item, block entity type and data component through deferred registers.
 * Their holders resolve only once the registry events run, after register attaches the four
 * registers to the mod event bus. Items and block entity types look their blocks up lazily inside
 * their factories, so nothing calls get during class loading. Device items share a helper that
 * pairs each item with its block and a tooltip key, and the three storage tiers share one block
 * entity type.
 */
package sonar.fluxnetworks.register;

import java.util.Set;
import java.util.function.Function;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

import sonar.fluxnetworks.FluxConfig;
import sonar.fluxnetworks.FluxNetworks;
import sonar.fluxnetworks.common.block.FluxBlocks;
import sonar.fluxnetworks.common.device.TileFluxController;
import sonar.fluxnetworks.common.device.TileFluxPlug;
import sonar.fluxnetworks.common.device.TileFluxPoint;
import sonar.fluxnetworks.common.device.TileFluxStorage;
import sonar.fluxnetworks.common.item.FluxConfiguratorItem;
import sonar.fluxnetworks.common.item.FluxDeviceItem;
import sonar.fluxnetworks.common.item.FluxDustItem;

/** Blocks, items, block entity types and data components of the mod. */
public final class FluxRegistry {

    /**
     * All four registers use the mod id as their namespace, so each name below becomes an
     * identifier qualified by the mod id.
     */
    private static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(Registries.BLOCK, FluxNetworks.MODID);
    private static final DeferredRegister<Item> ITEMS = DeferredRegister.create(Registries.ITEM, FluxNetworks.MODID);
    private static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, FluxNetworks.MODID);
    private static final DeferredRegister<DataComponentType<?>> COMPONENTS =
            DeferredRegister.create(Registries.DATA_COMPONENT_TYPE, FluxNetworks.MODID);

    public static final DeferredHolder<Block, FluxBlocks.Device> FLUX_PLUG =
            BLOCKS.register("flux_plug", id -> new FluxBlocks.Device(block(id), TileFluxPlug::new));
    public static final DeferredHolder<Block, FluxBlocks.Device> FLUX_POINT =
            BLOCKS.register("flux_point", id -> new FluxBlocks.Device(block(id), TileFluxPoint::new));
    public static final DeferredHolder<Block, FluxBlocks.Device> FLUX_CONTROLLER =
            BLOCKS.register("flux_controller", id -> new FluxBlocks.Device(block(id), TileFluxController::new));
    /**
     * Capacity is handed over as a supplier, not a value, so the config field is read only when
     * the supplier is called, not here at registration.
     */
    public static final DeferredHolder<Block, FluxBlocks.Storage> BASIC_FLUX_STORAGE =
            BLOCKS.register("basic_flux_storage", id -> new FluxBlocks.Storage(block(id), () -> FluxConfig.basicCapacity));
    public static final DeferredHolder<Block, FluxBlocks.Storage> HERCULEAN_FLUX_STORAGE =
            BLOCKS.register("herculean_flux_storage", id -> new FluxBlocks.Storage(block(id), () -> FluxConfig.herculeanCapacity));
    public static final DeferredHolder<Block, FluxBlocks.Storage> GARGANTUAN_FLUX_STORAGE =
            BLOCKS.register("gargantuan_flux_storage", id -> new FluxBlocks.Storage(block(id), () -> FluxConfig.gargantuanCapacity));

    /**
     * Each device item takes the same name as its block, and the helper derives the tooltip key
     * from that name.
     */
    public static final DeferredHolder<Item, FluxDeviceItem> FLUX_PLUG_ITEM = device("flux_plug", FLUX_PLUG);
    public static final DeferredHolder<Item, FluxDeviceItem> FLUX_POINT_ITEM = device("flux_point", FLUX_POINT);
    public static final DeferredHolder<Item, FluxDeviceItem> FLUX_CONTROLLER_ITEM = device("flux_controller", FLUX_CONTROLLER);
    public static final DeferredHolder<Item, FluxDeviceItem> BASIC_FLUX_STORAGE_ITEM = device("basic_flux_storage", BASIC_FLUX_STORAGE);
    public static final DeferredHolder<Item, FluxDeviceItem> HERCULEAN_FLUX_STORAGE_ITEM = device("herculean_flux_storage", HERCULEAN_FLUX_STORAGE);
    public static final DeferredHolder<Item, FluxDeviceItem> GARGANTUAN_FLUX_STORAGE_ITEM = device("gargantuan_flux_storage", GARGANTUAN_FLUX_STORAGE);
    public static final DeferredHolder<Item, FluxDustItem> FLUX_DUST =
            ITEMS.register("flux_dust", id -> new FluxDustItem(item(id)));
    public static final DeferredHolder<Item, Item> FLUX_CORE = ITEMS.register("flux_core", id -> new Item(item(id)));
    public static final DeferredHolder<Item, FluxConfiguratorItem> FLUX_CONFIGURATOR =
            ITEMS.register("flux_configurator", id -> new FluxConfiguratorItem(item(id).stacksTo(1)));

    /**
     * get on the block holder runs inside the supplier, which the registry calls only after blocks
     * are registered; an unbound holder cannot be resolved during class loading.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<TileFluxPlug>> FLUX_PLUG_TILE =
            BLOCK_ENTITIES.register("flux_plug", () -> new BlockEntityType<>(TileFluxPlug::new, Set.of(FLUX_PLUG.get())));
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<TileFluxPoint>> FLUX_POINT_TILE =
            BLOCK_ENTITIES.register("flux_point", () -> new BlockEntityType<>(TileFluxPoint::new, Set.of(FLUX_POINT.get())));
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<TileFluxController>> FLUX_CONTROLLER_TILE =
            BLOCK_ENTITIES.register("flux_controller", () -> new BlockEntityType<>(TileFluxController::new, Set.of(FLUX_CONTROLLER.get())));
    /**
     * All three storage tiers share this one type, so TileFluxStorage reads its capacity from
     * whichever block it sits in.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<TileFluxStorage>> FLUX_STORAGE_TILE =
            BLOCK_ENTITIES.register("flux_storage", () -> new BlockEntityType<>(TileFluxStorage::new,
                    Set.of(BASIC_FLUX_STORAGE.get(), HERCULEAN_FLUX_STORAGE.get(), GARGANTUAN_FLUX_STORAGE.get())));

    /** A device's settings, carried by its item. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<CompoundTag>> FLUX_DATA =
            COMPONENTS.register("flux_data", FluxRegistry::tagComponent);
    /** Settings copied by the configurator. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<CompoundTag>> FLUX_CONFIG =
            COMPONENTS.register("flux_config", FluxRegistry::tagComponent);

    private FluxRegistry() {
    }

    /**
     * Must run during mod construction, before the registry events fire, so that each register's
     * entries are added when those events arrive.
     */
    public static void register(IEventBus modBus) {
        BLOCKS.register(modBus);
        ITEMS.register(modBus);
        BLOCK_ENTITIES.register(modBus);
        COMPONENTS.register(modBus);
    }

    private static DataComponentType<CompoundTag> tagComponent() {
        // Persistent saves the tag with the item on disk, and network synchronization sends it to
        // clients; each call builds a new type, so the two components stay distinct.
        return DataComponentType.<CompoundTag>builder().persistent(CompoundTag.CODEC)
                .networkSynchronized(ByteBufCodecs.COMPOUND_TAG).build();
    }

    private static BlockBehaviour.Properties block(Identifier id) {
        // Strength 1.0 sets both hardness and blast resistance; the registry key is set on the
        // properties before the block is built from them.
        return BlockBehaviour.Properties.of().strength(1.0F).setId(ResourceKey.create(Registries.BLOCK, id));
    }

    private static Item.Properties item(Identifier id) {
        // Like block, this sets the registry key from the id the register passes in.
        return new Item.Properties().setId(ResourceKey.create(Registries.ITEM, id));
    }

    private static DeferredHolder<Item, FluxDeviceItem> device(String name, DeferredHolder<Block, ? extends Block> block) {
        // block.get runs only when the register calls the factory, after the block exists; the
        // tooltip key is the name appended to fluxnetworks.tooltip.
        Function<Identifier, FluxDeviceItem> factory =
                id -> new FluxDeviceItem(block.get(), item(id), "fluxnetworks.tooltip." + name);
        return ITEMS.register(name, factory);
    }
}
