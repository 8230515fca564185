// Stand-in for Minecraft's RenderTickCounter (class_9779): a frame's tick timing; the mod only passes it along.
package net.minecraft;

public class class_9779 {
}
