// Stand-in for Minecraft's HostileEntity (class_1588): a mob of the monster spawn group.
package net.minecraft;

public class class_1588 extends class_1308 {
    public class_1588(class_1299<?> type, class_1937 world) { super(type, world); }
}
