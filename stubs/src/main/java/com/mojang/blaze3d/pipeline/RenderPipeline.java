// Stand-in for the host (Minecraft): plain replacement, only the members the project calls.
package com.mojang.blaze3d.pipeline;

/** Names how a draw call is rendered; the stand-in's Java2D renderer only needs the name. */
public record RenderPipeline(String name) {
}
