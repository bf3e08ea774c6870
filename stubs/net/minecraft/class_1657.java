// Stand-in for Minecraft's player (class_1657): profile, hands, item use and shown model parts.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public abstract class class_1657 extends class_1297 {
    /** Which model parts (hat, sleeves...) show, one bit each. */
    protected static final Key<Byte> field_62514 = new Key<>("player_model_parts", (byte) 0);
    private final GameProfile profile;
    public class_1799 mainHand = class_1799.EMPTY, offHand = class_1799.EMPTY;
    /** Whether an item is being used (e.g. a raised shield). */
    public boolean usingItem;

    protected class_1657(class_1937 level, GameProfile profile) {
        super(class_1299.PLAYER, level);
        this.profile = profile;
        this.uuid = profile.id();
    }

    public GameProfile method_7334() { return profile; }

    public boolean method_6115() { return usingItem; }

    public class_1799 method_6047() { return mainHand; }

    public class_1799 method_6079() { return offHand; }

    /** The stack the player attacks with: the main hand. */
    public class_1799 method_59958() { return mainHand; }
}
