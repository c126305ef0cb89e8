// Stand-in for the host (NeoForge): plain replacement, only the members the project calls.
package net.neoforged.bus.api;

public abstract class Event {
}
