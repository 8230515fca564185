// Stand-in for Minecraft's BlockState (class_2680): a block in a world (each block has one state here).
package net.minecraft;

public final class class_2680 {
    private final class_2248 block;

    class_2680(class_2248 block) { this.block = block; }

    /** getBlock() */
    public class_2248 method_26204() { return block; }

    /** isAir() */
    public boolean method_26215() { return block.air; }

    /** getCollisionShape(world, pos): a full cube for solid blocks, empty for air, fluids, torches, plants... */
    public class_265 method_26220(class_1922 world, class_2338 pos) { return block.collision ? class_265.FULL_CUBE : class_265.EMPTY; }

    /** getFluidState() */
    public class_3610 method_26227() { return block.fluid == null ? class_3610.EMPTY : new class_3610(block.fluid); }

    @Override public String toString() { return block.toString(); }
}
