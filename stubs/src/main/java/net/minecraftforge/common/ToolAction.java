// Stand-in for Forge's ToolAction: a named thing an item can do.
package net.minecraftforge.common;

public record ToolAction(String name) {
}
