// Stand-in for the host (authlib): plain replacement, only the members the project calls.
package com.mojang.authlib;

import java.util.UUID;

public record GameProfile(UUID id, String name) {
}
