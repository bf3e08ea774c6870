// Stand-in for Minecraft's item model resolver (ItemModelResolver): every item has one plain model, identified by the item.
package net.minecraft;

import org.jetbrains.annotations.Nullable;

public class ItemModelResolver {

    /** Fills {@code state} for {@code stack}; an empty stack gives an empty state. */
    public void method_65598(class_11540 state, class_1799 stack, class_811 context, @Nullable class_1937 level,
                             @Nullable class_1297 holder, int seed) {
        state.set(stack.method_7960() ? null : stack.item(), context == class_811.field_4317);
    }
}
