// Stand-in for Minecraft's item cooldowns (ItemCooldowns): per-item cooldowns counted in client ticks.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public final class ItemCooldowns {
    /** Remaining and total ticks per item. */
    private final Map<Item, int[]> cooldowns = new HashMap<>();

    public void set(Item item, int ticks) { cooldowns.put(item, new int[] {ticks, ticks}); }

    /** Counts every cooldown down one tick and drops the finished ones. */
    public void tick() { cooldowns.values().removeIf(c -> --c[0] <= 0); }

    public boolean method_7904(class_1799 stack) { return cooldowns.containsKey(stack.item()); }

    /** The remaining fraction of the stack's cooldown (1 just started, 0 none); {@code partialTick} is ignored. */
    public float method_7905(class_1799 stack, float partialTick) {
        int[] c = cooldowns.get(stack.item());
        // Minecraft interpolates between ticks with partialTick, while this fraction changes only
        // once per tick.
        return c == null ? 0f : c[0] / (float) c[1];
    }
}
