// Stand-in for Minecraft's Camera: only passed to particle rendering.
package net.minecraft.client;

public class Camera {
}
