// Stand-in for the host (NeoForge): plain replacement, only the members the project calls.
package net.neoforged.api.distmarker;

public enum Dist {
    CLIENT, DEDICATED_SERVER
}
