// Stand-in for Minecraft's ServerStatHandler (class_3442): a server player's statistic counters (kept in memory).
package net.minecraft;

public class class_3442 extends class_3469 {
}
