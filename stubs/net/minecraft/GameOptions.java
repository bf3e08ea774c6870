// Stand-in for Minecraft's game options (GameOptions): only the HUD-hidden flag.
package net.minecraft;

public final class GameOptions {
    /** HUD hidden (F1). */
    public boolean field_1842;
}
