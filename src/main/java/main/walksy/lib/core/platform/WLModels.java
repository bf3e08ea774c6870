/*
 * Looks up the particle sprite for a block's default state through the model shaper. It returns
 * null when the client or its model manager is absent, the model is null or produces no parts, the
 * sprite is null or its id equals class_1047.method_4539(), or any RuntimeException occurs.
 * hasBakedGeometry tests a model by letting it fill a static scratch list.
 */
package main.walksy.lib.core.platform;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1047;
import net.minecraft.class_1058;
import net.minecraft.class_1087;
import net.minecraft.class_10889;
import net.minecraft.class_2248;
import net.minecraft.class_2680;
import net.minecraft.class_310;
import net.minecraft.class_5819;
import net.minecraft.class_773;

import org.jetbrains.annotations.Nullable;

/** Block model helpers. */
public final class WLModels {
    /**
     * Scratch list reused by every geometry probe. It is cleared before and after each use, so
     * parts from one model never count toward another.
     */
    private static final List<class_10889> PARTS = new ArrayList<>();
    private static final class_5819 RANDOM = class_5819.method_43047();

    private WLModels() {
    }

    @Nullable
    public static class_1058 particleSprite(class_2248 block) {
        class_310 client = class_310.method_1551();
        if (client == null || client.method_1554() == null) {
            return null;
        }

        try {
            class_773 shaper = client.method_1554().method_4743();
            class_2680 state = block.method_9564();
            class_1087 model = shaper.method_3335(state);
            if (model == null || !hasBakedGeometry(model)) {
                return null;
            }

            class_1058 sprite = shaper.method_3339(state);
            if (sprite == null || sprite.method_45851().method_45816().equals(class_1047.method_4539())) {
                return null;
            }

            return sprite;
        } catch (RuntimeException notReady) {
            return null;
        }
    }

    private static boolean hasBakedGeometry(class_1087 model) {
        PARTS.clear();
        try {
            model.method_68513(RANDOM, PARTS);
            return !PARTS.isEmpty();
        } finally {
            PARTS.clear();
        }
    }
}
