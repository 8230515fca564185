// Stand-in for Minecraft's MobEntity (class_1308): a living entity that can have its AI turned off.
package net.minecraft;

public class class_1308 extends class_1309 {
    private boolean aiDisabled;

    public class_1308(class_1299<?> type, class_1937 world) { super(type, world); }

    /** setAiDisabled(disabled) */
    public void method_5977(boolean disabled) { aiDisabled = disabled; }
}
