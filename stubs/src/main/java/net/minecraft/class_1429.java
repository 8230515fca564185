// Stand-in for Minecraft's AnimalEntity (class_1429): a mob of the creature spawn group.
package net.minecraft;

public class class_1429 extends class_1308 {
    public class_1429(class_1299<?> type, class_1937 world) { super(type, world); }
}
