// Stand-in for Minecraft's BlockHitResult (class_3965): a ray cast result at a block (or a miss).
package net.minecraft;

public class class_3965 extends class_239 {
    private final class_2338 blockPos;
    private final boolean missed;

    public class_3965(class_2338 blockPos, boolean missed) {
        this.blockPos = blockPos;
        this.missed = missed;
    }

    @Override public class_240 method_17783() { return missed ? class_240.MISS : class_240.field_1332; }

    /** getBlockPos() */
    public class_2338 method_17777() { return blockPos; }
}
