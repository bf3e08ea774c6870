// Stand-in for Minecraft's item model resolver (ItemModelResolver): resolves a stack's model into an item render state.
package net.minecraft;

import org.jetbrains.annotations.Nullable;

/** Every item has one plain model, identified by the item; nothing animates. */
public class ItemModelResolver {

    /** Fills {@code state} for {@code stack} shown in {@code context}; an empty stack gives an empty state. */
    public void method_65598(class_11540 state, class_1799 stack, class_811 context, @Nullable class_1937 level,
                             @Nullable class_1297 holder, int seed) {
        state.clear();
        if (stack.method_7960()) return;
        state.setModel(stack.item(), false, context == class_811.field_4317, 0xFFFFFFFF);
    }
}
