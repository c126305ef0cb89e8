package sonar.fluxnetworks.gametest;

import com.mojang.authlib.GameProfile;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.gametest.framework.FunctionGameTestInstance;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.gametest.framework.TestData;
import net.minecraft.gametest.framework.TestEnvironmentDefinition;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.block.Rotation;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.common.util.FakePlayerFactory;
import net.neoforged.neoforge.event.RegisterGameTestsEvent;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.transfer.energy.EnergyHandler;

import sonar.fluxnetworks.FluxNetworks;
import sonar.fluxnetworks.api.SecurityLevel;
import sonar.fluxnetworks.api.WirelessType;
import sonar.fluxnetworks.common.connection.FluxNetwork;
import sonar.fluxnetworks.common.connection.FluxNetworkData;
import sonar.fluxnetworks.common.device.TileFluxDevice;
import sonar.fluxnetworks.common.device.TileFluxPlug;
import sonar.fluxnetworks.common.device.TileFluxStorage;
import sonar.fluxnetworks.common.integration.CuriosIntegration;
import sonar.fluxnetworks.common.util.EnergyUtils;
import sonar.fluxnetworks.register.FluxRegistry;

/**
 * Integration tests on the real server. Every test is declared in the {@link #TESTS} map,
 * registered on the function registry and on the event: one line per new test. Checks that
 * need an online mock player are skipped when Curios is installed.
 */
public final class FluxGameTests {

	/** Test function registrations. */
	private static final DeferredRegister<Consumer<GameTestHelper>> FUNCTIONS =
			DeferredRegister.create(Registries.TEST_FUNCTION, FluxNetworks.MODID);

	/** Single list: function to be run; the event below builds the matching test instance. */
	private static final Map<String, Consumer<GameTestHelper>> TESTS = new LinkedHashMap<>();

	static {
		// Insertion order of this LinkedHashMap is the order in which functions and tests are
		// registered.
		TESTS.put("plug_to_storage", FluxGameTests::plugToStorage);
		TESTS.put("access_and_password", FluxGameTests::accessAndPassword);
		TESTS.put("device_item_keeps_settings", FluxGameTests::deviceItemKeepsSettings);
		TESTS.put("recipes_loaded", FluxGameTests::recipesLoaded);
		TESTS.put("wireless_curios", FluxGameTests::wirelessCurios);
		// Function keys match the event test id below.
		TESTS.forEach((name, fn) -> FUNCTIONS.register(name, () -> fn));
	}

	private FluxGameTests() {
	}

	/** Registers the test functions and the test registration listener on the mod bus. */
	public static void register(IEventBus modBus) {
		// The static initializer has already filled FUNCTIONS by the time this runs, so every test
		// function reaches the bus.
		FUNCTIONS.register(modBus);
		modBus.addListener(FluxGameTests::registerTests);
	}

	private static Identifier id(String path) {
		return FluxNetworks.location(path);
	}

	/** Wires every function to a test instance on the empty structure, in a shared empty environment. */
	private static void registerTests(RegisterGameTestsEvent event) {
		// One environment with no conditions is shared by every test.
		var env = event.registerEnvironment(id("default"), new TestEnvironmentDefinition.AllOf(List.of()));
		for (String name : TESTS.keySet()) {
			// Test id and function key are both id(name), so each instance resolves to its own
			// function.
			event.registerTest(id(name), new FunctionGameTestInstance(
					ResourceKey.create(Registries.TEST_FUNCTION, id(name)),
					// 200-tick limit, one attempt, one required success, padding of 2 blocks.
					new TestData<>(env, Identifier.withDefaultNamespace("empty"),
							200, 0, true, Rotation.NONE, false,
							1, 1, false, 2)));
		}
	}

	private static void check(GameTestHelper h, boolean condition, String message) {
		if (!condition) {
			// Throwing ends the test at the first failed check, and later checks in the same
			// callback do not run.
			throw h.assertionException("fluxnetworks.test", message);
		}
	}

	/** A player for the test: a FakePlayer with a random profile under Curios, a mock player otherwise. */
	private static ServerPlayer player(GameTestHelper h) {
		// Under Curios each call builds a new random profile, so two calls give two distinct
		// players.
		if (FluxNetworks.isCuriosLoaded()) {
			UUID uuid = UUID.randomUUID();
			return FakePlayerFactory.get(h.getLevel(),
					new GameProfile(uuid, "flux-test-" + uuid.toString().substring(0, 8)));
		}
		return h.makeMockServerPlayerInLevel();
	}

	private static FluxNetwork newNetwork(GameTestHelper h, ServerPlayer owner,
			SecurityLevel security, String password) {
		// The name gets a clock-based suffix so networks of different tests differ.
		FluxNetwork n = FluxNetworkData.getInstance().createNetwork(owner, "test-" + (System.nanoTime() % 100000),
				0x295E8A, security, password);
		check(h, n != null, "network not created");
		return n;
	}

	/** Plug + Storage on the same network, power in via the plug's capability. */
	private static void plugToStorage(GameTestHelper h) {
		ServerPlayer owner = player(h);
		FluxNetwork network = newNetwork(h, owner, SecurityLevel.PRIVATE, "");

		BlockPos plugPos = new BlockPos(1, 1, 1);
		BlockPos storagePos = new BlockPos(3, 1, 1);
		h.setBlock(plugPos, FluxRegistry.FLUX_PLUG.get());
		h.setBlock(storagePos, FluxRegistry.BASIC_FLUX_STORAGE.get());

		TileFluxPlug plug = h.getBlockEntity(plugPos, TileFluxPlug.class);
		TileFluxStorage storage = h.getBlockEntity(storagePos, TileFluxStorage.class);

		// Delays count from test start: connect at tick 2, device count at 4, energy pushes on
		// ticks 5 to 24, and final checks at 40.
		h.runAfterDelay(2, () -> {
			check(h, plug.connect(network) && storage.connect(network), "connect failed");
		});

		h.runAfterDelay(4, () -> {
			check(h, network.getLogicalDevices(FluxNetwork.ANY).size() == 2, "devices not in network: " + network.getLogicalDevices(FluxNetwork.ANY).size());
		});

		// Push energy into the plug once per tick; all delays are scheduled up front.
		for (int t = 5; t < 25; t++) {
			h.runAfterDelay(t, () -> {
				// The capability is looked up again on every tick at the absolute position, from
				// the west side.
				EnergyHandler handler = h.getLevel().getCapability(Capabilities.Energy.BLOCK,
						h.absolutePos(plugPos), Direction.WEST);
				check(h, handler != null, "plug has no energy capability");
				// Twenty pushes each request up to 10,000 FE. The accepted amount is not checked,
				// only that the storage buffer ends above zero.
				EnergyUtils.insert(handler, 10_000, false);
			});
		}

		h.runAfterDelay(40, () -> {
			long energy = storage.getTransferBuffer();
			check(h, energy > 0, "storage received no energy");

			check(h, network.getStatistics().fluxStorageCount == 1, "statistics not updated");

			// Deleting the network must disconnect its devices, so the storage check runs right
			// after the delete.
			FluxNetworkData.getInstance().deleteNetwork(network);
			check(h, !storage.getNetwork().isValid(), "device still connected after delete");
			h.succeed();
		});
	}

	/** Private: owner only. Encrypted: password only. Member/user permissions via two players. */
	private static void accessAndPassword(GameTestHelper h) {
		ServerPlayer owner = player(h);
		// owner and other must be different players, or the outsider checks below test nothing.
		ServerPlayer other = player(h);

		FluxNetwork priv = newNetwork(h, owner, SecurityLevel.PRIVATE, "");
		FluxNetwork enc = newNetwork(h, owner, SecurityLevel.ENCRYPTED, "secret");

		check(h, priv.canPlayerAccess(owner), "owner refused");
		check(h, !priv.canPlayerAccess(other), "outsider accepted on private network");
		// A private network refuses even the right password, and only the owner passes.
		check(h, !priv.canPlayerAccess(other, "secret"), "password accepted on private network");
		check(h, !enc.canPlayerAccess(other), "encrypted network without password");
		check(h, !enc.canPlayerAccess(other, "wrong"), "wrong password accepted");
		check(h, enc.canPlayerAccess(other, "secret"), "right password refused");

		if (FluxNetworks.isCuriosLoaded()) {
			// Fake players are not online mock players, so the membership part is skipped
			FluxNetworkData.getInstance().deleteNetwork(priv);
			FluxNetworkData.getInstance().deleteNetwork(enc);
			FluxNetworks.LOGGER.info("[gametest] access_and_password: membership part skipped (Curios loaded, no online mock player)");
			h.succeed();
			return;
		}

		// The test expects -1 when the owner adds a member and 3 when that member tries to change
		// the owner.
		check(h, priv.changeMembership(owner, other.getUUID(), (byte) 1) == -1, "add member");
		check(h, priv.canPlayerAccess(other), "member refused");

		check(h, priv.changeMembership(other, owner.getUUID(), (byte) 3) == 3, "user removed the owner");

		FluxNetworkData.getInstance().deleteNetwork(priv);
		FluxNetworkData.getInstance().deleteNetwork(enc);
		h.succeed();
	}

	/** Collect item, place it, everything comes back. */
	private static void deviceItemKeepsSettings(GameTestHelper h) {
		BlockPos pos = new BlockPos(1, 1, 1);
		h.setBlock(pos, FluxRegistry.FLUX_POINT.get());
		TileFluxDevice device = h.getBlockEntity(pos, TileFluxDevice.class);

		CompoundTag settings = new CompoundTag();
		settings.putString("customName", "Four");
		settings.putInt("priority", 42);
		settings.putLong("limit", 1_234L);
		device.readCustomTag(settings, (byte) 0b10011);

		ItemStack stack = new ItemStack(FluxRegistry.FLUX_POINT_ITEM.get());
		// The item takes its components from the device, including the custom name shown as its
		// hover name.
		stack.applyComponents(device.collectComponents());

		CompoundTag data = stack.get(FluxRegistry.FLUX_DATA.get());
		check(h, data != null, "no flux_data on the item");
		check(h, data.getIntOr("priority", 0) == 42, "priority lost");
		check(h, stack.getHoverName().getString().equals("Four"), "custom name not shown");

		BlockPos pos2 = new BlockPos(3, 1, 1);
		h.setBlock(pos2, FluxRegistry.FLUX_POINT.get());
		TileFluxDevice copy = h.getBlockEntity(pos2, TileFluxDevice.class);
		// A second block applied from the same stack must read back the same priority, limit and
		// name.
		copy.applyComponentsFromItemStack(stack);
		check(h, copy.getRawPriority() == 42 && copy.getRawLimit() == 1_234L && copy.getCustomName().equals("Four"),
				"settings not applied");
		h.succeed();
	}

	/** Curios: dedicated bit, integration only if the compat target is actually installed. */
	private static void wirelessCurios(GameTestHelper h) {
		// The ordinal is pinned because it is the bit position inside the saved wireless settings
		// int.
		check(h, WirelessType.CURIOS.ordinal() == 6, "CURIOS must be bit 6, got " + WirelessType.CURIOS.ordinal());

		// Settings with only the lower six bits set must keep Curios handling off.
		int saved = 63;
		check(h, !WirelessType.CURIOS.isActivated(saved), "old settings enable Curios");
		// Setting the Curios bit on 63 must leave the inventory bit reported as on.
		check(h, WirelessType.INVENTORY.isActivated(WirelessType.CURIOS.set(saved, true)),
				"Curios bit changed another slot");

		if (FluxNetworks.isCuriosLoaded()) {
			ServerPlayer player = player(h);
			// A fresh player holds nothing in any curio slot, so both the simulated and the real
			// charge must return 0.
			check(h, CuriosIntegration.charge(player, 10_000, true) == 0L,
					"energy accepted by empty curio slots (simulate)");
			check(h, CuriosIntegration.charge(player, 10_000, false) == 0L,
					"energy accepted by empty curio slots");
			FluxNetworks.LOGGER.info("[gametest] wireless_curios: Curios loaded, integration checked");
		} else {
			FluxNetworks.LOGGER.info("[gametest] wireless_curios: Curios not installed, integration skipped");
		}
		h.succeed();
	}

	/** The base recipes must be loaded. */
	private static void recipesLoaded(GameTestHelper h) {
		RecipeManager recipes = h.getLevel().getServer().getRecipeManager();
		// Recipe ids are looked up in the mod's own namespace through FluxNetworks.location.
		for (String name : List.of("flux_plug", "flux_point", "herculean_flux_storage",
				"wipe_flux_plug", "flux_core")) {
			check(h, recipes.byKey(ResourceKey.create(
							Registries.RECIPE, FluxNetworks.location(name))).isPresent(),
					"missing recipe " + name);
		}
		h.succeed();
	}
}
