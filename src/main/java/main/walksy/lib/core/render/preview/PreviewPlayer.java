/*
 * Client-side player entity for previews that can mirror another player's model-part flags and
 * answers true to method_5756 for any player.
 */
package main.walksy.lib.core.render.preview;

import com.mojang.authlib.GameProfile;

import net.minecraft.class_1657;
import net.minecraft.class_638;
import net.minecraft.class_745;

public final class PreviewPlayer extends class_745 {
    public PreviewPlayer(class_638 level, GameProfile profile) {
        super(level, profile);
    }

    public void copyModelParts(class_1657 source) {
        Byte parts = source.method_5841().method_12789(field_62514);
        // Writes the tracked byte only when it differs from the current value.
        if (!parts.equals(this.method_5841().method_12789(field_62514))) {
            this.method_5841().method_12778(field_62514, parts);
        }
    }

    @Override
    public boolean method_5756(class_1657 player) {
        return true;
    }
}
