// Stand-in for Minecraft's player list entry (class_640): one player on the server's list.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public record class_640(GameProfile profile) {
    public GameProfile method_2966() { return profile; }
}
