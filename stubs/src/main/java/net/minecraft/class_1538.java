// Stand-in for Minecraft's LightningEntity (class_1538): a lightning bolt, gone a few ticks after it strikes.
package net.minecraft;

public class class_1538 extends class_1297 {
    private int life = 3;

    public class_1538(class_1299<?> type, class_1937 world) { super(type, world); }

    /** tick(): the bolt leaves the world when its life runs out. */
    @Override public void method_5773() {
        super.method_5773();
        if (--life <= 0 && inWorld) {
            world.removeEntity(this);
            markRemoved();
        }
    }
}
