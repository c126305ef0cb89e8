/*
 * Handles the server side of client action payloads for creating, editing and joining networks,
 * editing devices and configurators, and wireless settings. onAction dispatches on the action
 * string to one handler, which reads its fields from the payload tag and usually answers with a
 * Response of the action name and a code. A static per-player view table, filled by setView and
 * emptied by clearView or clearAll, records which screen each player has open. Handlers resolve
 * their target through that view: viewedDevice and heldConfigurator re-check the live world, and
 * rejected gates every action on an existing network.
 */
package sonar.fluxnetworks.network;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.UUIDUtil;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import sonar.fluxnetworks.FluxNetworks;
import sonar.fluxnetworks.api.NetworkColors;
import sonar.fluxnetworks.api.SecurityLevel;
import sonar.fluxnetworks.api.WirelessType;
import sonar.fluxnetworks.common.connection.FluxNetwork;
import sonar.fluxnetworks.common.connection.FluxNetworkData;
import sonar.fluxnetworks.common.connection.ServerFluxNetwork;
import sonar.fluxnetworks.common.device.TileFluxDevice;
import sonar.fluxnetworks.common.item.FluxConfiguratorItem;
import sonar.fluxnetworks.common.player.FluxPlayer;
import sonar.fluxnetworks.common.util.FluxUtils;
import sonar.fluxnetworks.register.FluxRegistry;

/**
 * Server-side handling of {@link FluxNet} action payloads.
 *
 * <p>Handlers that act on a specific network check it through {@link #rejected}.</p>
 */
public final class ServerHandler {

	/**
	 * Only static members are used, so no instance is ever created.
	 */
	private ServerHandler() {}

	/**
	 * What each player has open, as an {@link FluxNet.OpenScreen} kind: a device, a configurator or the admin
	 * menu. The access checks are re-done against the live world on every action, this view only
	 * identifies the target.
	 */
	private record View(int kind, BlockPos pos) {
	}

	/**
	 * One entry per player UUID: a later setView replaces the earlier view, and the entry lasts
	 * until clearView or clearAll removes it.
	 */
	private static final Map<UUID, View> sViews = new HashMap<>();

	public static void setView(ServerPlayer player, int kind, BlockPos pos) {
		sViews.put(player.getUUID(), new View(kind, pos));
	}

	public static void clearView(ServerPlayer player) {
		View v = sViews.remove(player.getUUID());
		// Only a device view whose block is still a TileFluxDevice gets the close callback;
		// configurator and admin views are simply dropped.
		if (v != null && v.kind == FluxNet.OpenScreen.DEVICE
				&& player.level().getBlockEntity(v.pos) instanceof TileFluxDevice device) {
			device.onPlayerClosed(player);
		}
	}

	/** Wipes the view table. */
	public static void clearAll() {
		sViews.clear();
	}

	@Nullable
	private static TileFluxDevice viewedDevice(ServerPlayer p) {
		// Returns null unless the player's current view is a device, so a configurator or admin
		// view never yields a device.
		View v = sViews.get(p.getUUID());
		if (v == null || v.kind != FluxNet.OpenScreen.DEVICE) {
			return null;
		}
		// The view can be stale, so loading, distance and access are re-checked each time
		if (!p.level().isLoaded(v.pos) || p.distanceToSqr(v.pos.getCenter()) > 100.0) {
			return null;
		}
		// The block may have been replaced or access revoked since the screen opened, so the type
		// and canPlayerAccess are tested again here.
		return p.level().getBlockEntity(v.pos) instanceof TileFluxDevice device && device.canPlayerAccess(p) ? device : null;
	}

	@Nullable
	private static ItemStack heldConfigurator(ServerPlayer p) {
		// Hands are tried in enum order, so a configurator in the main hand wins over one in the
		// off hand; null means neither hand holds one.
		for (InteractionHand hand : InteractionHand.values()) {
			ItemStack stack = p.getItemInHand(hand);
			if (stack.is(FluxRegistry.FLUX_CONFIGURATOR.get())) {
				return stack;
			}
		}
		return null;
	}

	/**
	 * Returns -1 when nothing is bound: no view, an admin view, a stale device or no held
	 * configurator.
	 */
	private static int viewedNetwork(ServerPlayer p) {
		View v = sViews.get(p.getUUID());
		if (v == null) {
			return -1;
		}
		if (v.kind == FluxNet.OpenScreen.DEVICE) {
			TileFluxDevice device = viewedDevice(p);
			return device == null ? -1 : device.getNetworkID();
		}
		if (v.kind == FluxNet.OpenScreen.CONFIGURATOR) {
			ItemStack stack = heldConfigurator(p);
			return stack == null ? -1 : FluxConfiguratorItem.getNetworkID(stack);
		}
		return -1;
	}

	/**
	 * Shared gate for every handler that acts on {@code network}: the player needs an open view, and the network
	 * must either be bound to what the player is looking at (a held configurator or an accessible open device)
	 * or be accessible to the player. Super admins bypass the check.
	 */
	private static boolean rejected(ServerPlayer p, FluxNetwork network) {
		// An invalid network is refused before the view is looked at, even for super admins.
		if (!network.isValid()) {
			return true;
		}
		View v = sViews.get(p.getUUID());
		if (v == null) {
			return true;
		}
		// The super admin bypass comes after the view check, so a super admin still needs some
		// open screen.
		if (FluxPlayer.isPlayerSuperAdmin(p)) {
			return false;
		}
		if (v.kind == FluxNet.OpenScreen.ADMIN) {
			// A menu view is bound to no network, so access rights are the whole check
			return !network.canPlayerAccess(p);
		}
		// A stale device view or a dropped configurator refuses the action even if the player has
		// access rights to the network.
		if (v.kind == FluxNet.OpenScreen.DEVICE && viewedDevice(p) == null) {
			return true;
		}
		if (v.kind == FluxNet.OpenScreen.CONFIGURATOR && heldConfigurator(p) == null) {
			return true;
		}
		// For example, with an open device bound to network 5, an action on network 5 passes
		// without an access check, while one on network 7 needs canPlayerAccess.
		return viewedNetwork(p) != network.getNetworkID() && !network.canPlayerAccess(p);
	}

	private static void response(ServerPlayer p, String action, int code) {
		FluxNet.send(p, new FluxNet.Response(action, code));
	}

	public static void onAction(FluxNet.Action payload, IPayloadContext context) {
		// Payloads not sent by a server player are ignored with no response.
		if (!(context.player() instanceof ServerPlayer p)) {
			return;
		}
		CompoundTag d = payload.data();
		// A RuntimeException from any handler ends that action without a response, so the client
		// gets no code for it.
		try {
			switch (payload.action()) {
			case "close" -> clearView(p);
			case "super_admin" -> onSuperAdmin(p, d);
			case "create_network" -> onCreateNetwork(p, d);
			case "delete_network" -> onDeleteNetwork(p, d);
			case "edit_tile" -> onEditTile(p, d);
			case "tile_network" -> onTileNetwork(p, d);
			case "configurator_network" -> onConfiguratorNetwork(p, d);
			case "configurator_settings" -> onConfiguratorSettings(p, d);
			case "edit_member" -> onEditMember(p, d);
			case "edit_network" -> onEditNetwork(p, d);
			case "edit_connections" -> onEditConnections(p, d);
			case "disconnect" -> onDisconnect(p, d);
			case "request" -> onRequest(p, d);
			case "wireless" -> onWireless(p, d);
			default -> FluxNetworks.LOGGER.debug("Unknown action {} from {}", payload.action(), p.getGameProfile().name());
			}
		} catch (RuntimeException e) {
			// Malformed data from a client is logged instead of propagated
			FluxNetworks.LOGGER.warn("Invalid action {} from {}", payload.action(), p.getGameProfile().name(), e);
		}
	}

	// Response codes: -1 is success, other values are error codes

	private static void onSuperAdmin(ServerPlayer p, CompoundTag d) {
		// A missing flag reads as false, which turns super admin off.
		boolean enable = d.getBooleanOr("enable", false);
		FluxPlayer fp = FluxPlayer.get(p);
		// A player already in super admin mode can switch it without qualifying again; anyone else
		// must pass canActivateSuperAdmin or gets code 1.
		if (fp.isSuperAdmin() || FluxPlayer.canActivateSuperAdmin(p)) {
			fp.setSuperAdmin(enable);
			// The refreshed player state goes out before the success code.
			FluxNet.send(p, FluxNet.playerState(p));
			response(p, "super_admin", -1);
		} else {
			response(p, "super_admin", 1);
		}
	}

	private static void onCreateNetwork(ServerPlayer p, CompoundTag d) {
		String name = d.getStringOr("name", "");
		int color = d.getIntOr("color", NetworkColors.PRESETS[0]);
		SecurityLevel security = SecurityLevel.fromId(d.getByteOr("security", (byte) 0));
		// A password is read only for encrypted networks; any other level stores an empty one.
		String password = security == SecurityLevel.ENCRYPTED ? d.getStringOr("password", "") : "";
		// Any open view is enough to create a network
		if (!sViews.containsKey(p.getUUID()) || FluxUtils.isBadNetworkName(name) || security == SecurityLevel.ENCRYPTED && FluxUtils.isBadPassword(password)) {
			response(p, "create_network", 1);
			return;
		}
		FluxNetwork network = FluxNetworkData.getInstance().createNetwork(p, name, color, security, password);
		if (network != null) {
			response(p, "create_network", -1);
			// Creating a network from inside an unconnected device binds that device to it
			TileFluxDevice device = viewedDevice(p);
			// Only a device that isn't in a valid network is bound, so creating from a connected
			// device leaves its link alone; the owner is set before connect.
			if (device != null && !device.getNetwork().isValid()) {
				device.setOwnerUUID(p.getUUID());
				device.connect(network);
			}
		} else {
			response(p, "create_network", 4);
		}
	}

	private static void onDeleteNetwork(ServerPlayer p, CompoundTag d) {
		FluxNetwork network = FluxNetworkData.getNetwork(d.getIntOr("network", -1));
		// Code 1 means refused by rejected; code 2 means the player's access level lacks delete
		// rights.
		if (rejected(p, network)) {
			response(p, "delete_network", 1);
		} else if (network.getPlayerAccess(p).canDelete()) {
			FluxNetworkData.getInstance().deleteNetwork(network);
			response(p, "delete_network", -1);
		} else {
			response(p, "delete_network", 2);
		}
	}

	private static void onEditTile(ServerPlayer p, CompoundTag d) {
		TileFluxDevice device = viewedDevice(p);
		if (device == null) {
			response(p, "edit_tile", 1);
			return;
		}
		// No field here is range-checked by this handler, unlike onConfiguratorSettings; a missing
		// settings entry is passed as an empty tag.
		device.readCustomTag(d.getCompoundOrEmpty("settings"), (byte) 19);
		response(p, "edit_tile", -1);
	}

	private static void onTileNetwork(ServerPlayer p, CompoundTag d) {
		TileFluxDevice device = viewedDevice(p);
		if (device == null) {
			response(p, "tile_network", 1);
			return;
		}
		int networkID = d.getIntOr("network", -1);
		String password = d.getStringOr("password", "");
		// Asking for the network the device already has returns without any response.
		if (device.getNetworkID() == networkID) {
			return;
		}
		FluxNetwork network = FluxNetworkData.getNetwork(networkID);
		// A controller can't join a network that already has one
		if (device.getDeviceType().isController() && network instanceof ServerFluxNetwork s && s.hasController()) {
			response(p, "tile_network", 5);
			return;
		}
		// An invalid target is connected without a password or owner change; a valid one needs
		// access with the given password.
		if (!network.isValid() || network.canPlayerAccess(p, password)) {
			if (network.isValid()) {
				// The connecting player becomes the device's owner
				device.setOwnerUUID(p.getUUID());
			}
			device.connect(network);
			response(p, "tile_network", -1);
		} else {
			// Failure codes come from passwordResponse, so the client can tell a refused open
			// network from a missing or wrong password.
			response(p, "tile_network", passwordResponse(network, password));
		}
	}

	private static void onConfiguratorNetwork(ServerPlayer p, CompoundTag d) {
		View v = sViews.get(p.getUUID());
		ItemStack stack = heldConfigurator(p);
		if (v == null || v.kind != FluxNet.OpenScreen.CONFIGURATOR || stack == null) {
			response(p, "configurator_network", 1);
			return;
		}
		int networkID = d.getIntOr("network", -1);
		String password = d.getStringOr("password", "");
		FluxNetwork network = FluxNetworkData.getNetwork(networkID);
		if (!network.isValid() || network.canPlayerAccess(p, password)) {
			// The stored config is copied, edited and set back as a new component instead of being
			// changed in place.
			CompoundTag config = FluxConfiguratorItem.getConfig(stack).copy();
			config.putInt("networkID", network.getNetworkID());
			stack.set(FluxRegistry.FLUX_CONFIG.get(), config);
			response(p, "configurator_network", -1);
		} else {
			response(p, "configurator_network", passwordResponse(network, password));
		}
	}

	/**
	 * Codes: 1 for a non-encrypted network the player can't access, -2 for an encrypted one with
	 * no password given, 7 for an encrypted one with a non-empty password that failed.
	 */
	private static int passwordResponse(FluxNetwork network, String password) {
		if (network.getSecurityLevel() != SecurityLevel.ENCRYPTED) {
			return 1;
		}
		return password.isEmpty() ? -2 : 7;
	}

	private static void onConfiguratorSettings(ServerPlayer p, CompoundTag d) {
		View v = sViews.get(p.getUUID());
		ItemStack stack = heldConfigurator(p);
		if (v == null || v.kind != FluxNet.OpenScreen.CONFIGURATOR || stack == null) {
			response(p, "configurator_settings", 1);
			return;
		}
		CompoundTag config = FluxConfiguratorItem.getConfig(stack).copy();
		CompoundTag s = d.getCompoundOrEmpty("settings");
		// Only keys present in the sent settings are changed; others keep their stored values.
		if (s.contains("priority")) {
			// Priority is clamped, so 12000 is stored as 9999 and -20000 as -9999.
			config.putInt("priority", Mth.clamp(s.getIntOr("priority", 0), -9999, 9999));
		}
		if (s.contains("limit")) {
			// A negative limit is stored as 0.
			config.putLong("limit", Math.max(0, s.getLongOr("limit", 0L)));
		}
		if (s.contains("surgeMode")) {
			config.putBoolean("surgeMode", s.getBooleanOr("surgeMode", false));
		}
		if (s.contains("disableLimit")) {
			config.putBoolean("disableLimit", s.getBooleanOr("disableLimit", false));
		}
		stack.set(FluxRegistry.FLUX_CONFIG.get(), config);
		response(p, "configurator_settings", -1);
	}

	private static void onEditMember(ServerPlayer p, CompoundTag d) {
		FluxNetwork network = FluxNetworkData.getNetwork(d.getIntOr("network", -1));
		UUID target = d.read("uuid", UUIDUtil.CODEC).orElse(null);
		byte type = d.getByteOr("type", (byte) 0);
		// Type must be 1 to 4; a missing type reads as 0 and is refused with code 1, as is an
		// unreadable UUID.
		if (target == null || type < 1 || type > 4 || rejected(p, network)) {
			response(p, "edit_member", 1);
			return;
		}
		// changeMembership supplies the code sent back; member lists are pushed only on success
		// (-1), and type 4 also broadcasts the basic data to every player.
		int code = network.changeMembership(p, target, type);
		if (code == -1) {
			FluxNet.send(p, FluxNet.updateNetwork(network, FluxNetwork.NBT_MEMBERS));
			if (type == 4) {
				FluxNet.sendToAll(FluxNet.updateNetwork(network, FluxNetwork.NBT_BASIC));
			}
		}
		response(p, "edit_member", code);
	}

	private static void onEditNetwork(ServerPlayer p, CompoundTag d) {
		FluxNetwork network = FluxNetworkData.getNetwork(d.getIntOr("network", -1));
		String name = d.getStringOr("name", "");
		int color = d.getIntOr("color", 0);
		SecurityLevel security = SecurityLevel.fromId(d.getByteOr("security", (byte) 0));
		String password = security == SecurityLevel.ENCRYPTED ? d.getStringOr("password", "") : "";
		// Name and password are checked before rejected; an empty password with encrypted security
		// skips the check and leaves any stored password as it is.
		if (FluxUtils.isBadNetworkName(name) || !password.isEmpty() && FluxUtils.isBadPassword(password) || rejected(p, network)) {
			response(p, "edit_network", 1);
			return;
		}
		// Code 3 means the player can reach the network but lacks edit rights.
		if (!network.getPlayerAccess(p).canEdit()) {
			response(p, "edit_network", 3);
			return;
		}
		// changed collects name, color and security changes; setting a password alone doesn't mark
		// it, so no broadcast follows from that.
		boolean changed = network.setNetworkName(name);
		if (network.setNetworkColor(color)) {
			// Push the new color to the devices
			network.getLogicalDevices(FluxNetwork.ANY).forEach(TileFluxDevice::sendBlockUpdate);
			changed = true;
		}
		changed |= network.setSecurityLevel(security);
		if (!password.isEmpty() && network instanceof ServerFluxNetwork s) {
			s.setPassword(password);
		}
		if (changed) {
			FluxNet.sendToAll(FluxNet.updateNetwork(network, FluxNetwork.NBT_BASIC));
		}
		response(p, "edit_network", -1);
	}

	/**
	 * Entries that aren't compounds, or that FluxUtils.readGlobalPos returns null for, are skipped
	 * and don't count toward the limit.
	 */
	private static List<GlobalPos> readPositions(CompoundTag d) {
		List<GlobalPos> list = new ArrayList<>();
		for (Tag t : d.getListOrEmpty("positions")) {
			if (t instanceof CompoundTag c) {
				GlobalPos pos = FluxUtils.readGlobalPos(c);
				if (pos != null) {
					list.add(pos);
				}
			}
			// The size is tested after each entry, so the 513th accepted position throws; onAction
			// catches it and sends no response.
			if (list.size() > 512) {
				throw new IllegalArgumentException("Too many positions");
			}
		}
		return list;
	}

	/** Applies the same settings to one or several devices. */
	private static void onEditConnections(ServerPlayer p, CompoundTag d) {
		FluxNetwork network = FluxNetworkData.getNetwork(d.getIntOr("network", -1));
		List<GlobalPos> list = readPositions(d);
		CompoundTag settings = d.getCompoundOrEmpty("settings");
		if (list.isEmpty() || rejected(p, network)) {
			response(p, "edit_connections", 1);
			return;
		}
		if (!network.getPlayerAccess(p).canEdit()) {
			response(p, "edit_connections", 3);
			return;
		}
		for (GlobalPos pos : list) {
			// Positions not connected to this network are skipped silently, and the reply is still
			// success.
			if (network.getConnectionByPos(pos) instanceof TileFluxDevice device) {
				device.readCustomTag(settings, (byte) 19);
			}
		}
		response(p, "edit_connections", -1);
		// Refresh the player's view of the connections
		FluxNet.send(p, FluxNet.updateNetwork(network, FluxNetwork.NBT_CONNECTIONS));
	}

	private static void onDisconnect(ServerPlayer p, CompoundTag d) {
		FluxNetwork network = FluxNetworkData.getNetwork(d.getIntOr("network", -1));
		List<GlobalPos> list = readPositions(d);
		if (list.isEmpty() || rejected(p, network)) {
			response(p, "disconnect", 1);
			return;
		}
		if (!network.getPlayerAccess(p).canEdit()) {
			response(p, "disconnect", 3);
			return;
		}
		for (GlobalPos pos : list) {
			// Only devices the network itself finds at a position are disconnected, so positions
			// from another network have no effect.
			if (network.getConnectionByPos(pos) instanceof TileFluxDevice device) {
				device.disconnect();
			}
		}
		response(p, "disconnect", -1);
	}

	/** Sends a fresh update of one network to the player. */
	private static void onRequest(ServerPlayer p, CompoundTag d) {
		// Missing type defaults to NBT_BASIC; any other type, or a refused network, is dropped with no
		// reply.
		byte type = d.getByteOr("type", FluxNetwork.NBT_BASIC);
		// Any other type is dropped, so the client gets neither data nor an error code.
		if (type != FluxNetwork.NBT_BASIC && type != FluxNetwork.NBT_MEMBERS && type != FluxNetwork.NBT_CONNECTIONS
				&& type != FluxNetwork.NBT_STATISTICS) {
			return;
		}
		int networkID = d.getIntOr("network", -1);
		FluxNetwork network = FluxNetworkData.getNetwork(networkID);
		if (rejected(p, network)) {
			return;
		}
		// Only the requested section of the network data is sent, to this player alone.
		FluxNet.send(p, FluxNet.updateNetwork(network, type));
	}

	private static void onWireless(ServerPlayer p, CompoundTag d) {
		int mode = d.getIntOr("mode", 0);
		int networkID = d.getIntOr("network", -1);
		FluxPlayer fp = FluxPlayer.get(p);
		// A valid wireless network needs access and membership
		FluxNetwork network = FluxNetworkData.getNetwork(networkID);
		// An invalid network is never refused, so its ID (for example -1) is stored as the
		// wireless network; a valid one needs rejected to pass and the player to be a member.
		boolean reject = network.isValid() && (rejected(p, network) || network.getMemberByUUID(p.getUUID()) == null);
		if (reject) {
			// Whether the mode enables wireless decides between refusing with code 1 and storing
			// the mode without the network.
			if (WirelessType.ENABLE_WIRELESS.isActivated(mode)) {
				response(p, "wireless", 1);
			} else {
				// Without access only the mode may change, as long as it doesn't enable wireless
				fp.setWirelessMode(mode);
			}
		} else {
			fp.setWirelessMode(mode);
			fp.setWirelessNetwork(networkID);
		}
		// The player state is sent on every path, including after a refusal, so the client's view
		// of its wireless settings matches the server.
		FluxNet.send(p, FluxNet.playerState(p));
	}
}
