// Stand-in for Minecraft's HungerManager (class_1702): the player's food level (0-20).
package net.minecraft;

public class class_1702 {
    private int foodLevel = 20;

    /** getFoodLevel() */
    public int method_7586() { return foodLevel; }

    public void setFoodLevel(int level) { foodLevel = Math.max(0, Math.min(20, level)); }
}
