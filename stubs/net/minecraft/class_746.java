// Stand-in for Minecraft's local player (class_746): the player this client controls, with item cooldowns.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public class class_746 extends class_1657 {
    private final ItemCooldowns cooldowns = new ItemCooldowns();

    public class_746(class_638 level, GameProfile profile) { super(level, profile); }

    public ItemCooldowns method_7357() { return cooldowns; }
}
