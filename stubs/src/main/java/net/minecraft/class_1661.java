// Stand-in for Minecraft's PlayerInventory (class_1661): the 36 main slots (0-8 the hotbar) and the selected slot.
package net.minecraft;

import standin.Out;

import java.util.Arrays;

public class class_1661 {
    public static final int MAIN_SIZE = 36;

    private final class_1799[] main = new class_1799[MAIN_SIZE];
    /** The selected hotbar slot (0-8), held in the main hand. */
    public int selectedSlot;

    public class_1661() { Arrays.fill(main, class_1799.EMPTY); }

    /** getStack(slot) */
    public class_1799 method_5438(int slot) { return slot >= 0 && slot < MAIN_SIZE ? main[slot] : class_1799.EMPTY; }

    public void setStack(int slot, class_1799 stack) { main[slot] = stack; }

    /**
     * insertStack(stack): fills stacks of the same item up to 64 each, then empty slots; the stack keeps what did
     * not fit. True when all of it went in.
     */
    public boolean method_7394(class_1799 stack) {
        if (stack.method_7960()) return false;
        int before = stack.method_7947();
        class_1799 template = stack.copyWithCount(1);
        for (int pass = 0; pass < 2 && !stack.method_7960(); pass++) {
            for (int i = 0; i < MAIN_SIZE && !stack.method_7960(); i++) {
                class_1799 slot = main[i];
                if (pass == 0 && !slot.method_7960() && slot.canStackWith(stack) && slot.method_7947() < class_1799.MAX_COUNT) {
                    int moved = Math.min(stack.method_7947(), class_1799.MAX_COUNT - slot.method_7947());
                    slot.setCount(slot.method_7947() + moved);
                    stack.setCount(stack.method_7947() - moved);
                } else if (pass == 1 && slot.method_7960()) {
                    int moved = Math.min(stack.method_7947(), class_1799.MAX_COUNT);
                    main[i] = template.copyWithCount(moved);
                    stack.setCount(stack.method_7947() - moved);
                }
            }
        }
        int inserted = before - stack.method_7947();
        if (inserted > 0) Out.line("[item] " + class_7923.field_41178.method_10221(template.method_7909()) + " x" + inserted);
        return stack.method_7960();
    }
}
