package main.walksy.lib.api.render;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

import main.walksy.lib.core.render.ContentStratum;
import main.walksy.lib.core.render.WLGraphics2D;
import main.walksy.lib.core.render.WLRenderSystem;
import main.walksy.lib.core.render.gpu.WLTexture;
import main.walksy.lib.core.render.preview.PreviewEntityBlit;
import main.walksy.lib.core.render.preview.PreviewPlayer;

import net.minecraft.class_10017;
import net.minecraft.class_10042;
import net.minecraft.class_11252;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1937;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3730;
import net.minecraft.class_746;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix3x2f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Lazy, cached factory and drawer for live preview entities.
 *
 * <p>Entities are created once per type and level and drawn through the entity render state
 * pipeline.
 */
public final class PreviewEntities {

    /**
     * Null values are kept on purpose: a type whose creation failed stays mapped to null so it is
     * not retried until the level changes.
     */
    private final Map<class_1299<?>, class_1297> cache = new HashMap<>();
    /**
     * Keyed by identity of the render state object, so two equal states from different frames
     * never share a blit.
     */
    private final Map<Object, PreviewEntityBlit> pending = new IdentityHashMap<>();
    /**
     * Preview entities count down from here so their ids stay negative and apart from ids the
     * server hands out; each created entity takes the next lower id.
     */
    private static final int FIRST_PREVIEW_ID = -1_000_000;
    /**
     * Caps blits waiting for a capture; when the cap is reached all pending entries are dropped
     * rather than the oldest alone.
     */
    private static final int MAX_PENDING = 8;
    private static final int FULL_BRIGHT = 0x00F000F0;
    private class_1937 cachedLevel;
    private int nextId = FIRST_PREVIEW_ID;

    /**
     * Returns a cached entity for {@code type}, or null when there is no level or the entity
     * cannot be created.
     */
    public @Nullable class_1297 of(class_1299<?> type) {
        class_310 minecraft = class_310.method_1551();
        if (minecraft.field_1687 == null) {
            cache.clear();
            cachedLevel = null;
            return null;
        }
        // Cached entities belong to one level — drop them when the world changes.
        if (this.cachedLevel != minecraft.field_1687) {
            cache.clear();
            this.cachedLevel = minecraft.field_1687;
        }
        // containsKey rather than a null check, so a cached null from a failed creation is not
        // attempted again.
        if (!this.cache.containsKey(type)) {
            this.cache.put(type, create(type, minecraft));
        }
        class_1297 entity = this.cache.get(type);
        // Player previews copy model-part visibility from the live local player on every call, so
        // settings changes show without rebuilding the entity.
        if (entity instanceof PreviewPlayer preview && minecraft.field_1724 != null) {
            preview.copyModelParts(minecraft.field_1724);
        }
        return entity;
    }

    /**
     * Returns the cached local player entity used by preview UI.
     */
    public @Nullable class_1297 player() {
        class_746 player = class_310.method_1551().field_1724;
        return player == null ? null : of(player.method_5864());
    }

    private @Nullable class_1297 create(class_1299<?> type, class_310 minecraft) {
        try {
            // The local player's own type gets a PreviewPlayer built from the player's profile;
            // every other type goes through the normal type factory.
            class_1297 entity = minecraft.field_1724 != null && type == minecraft.field_1724.method_5864()
                    ? new PreviewPlayer(minecraft.field_1687, minecraft.field_1724.method_7334())
                    : type.method_5883(minecraft.field_1687, class_3730.field_52444);
            if (entity != null) {
                entity.method_5838(this.nextId--);
            }
            return entity;
        } catch (RuntimeException broken) {
            return null;
        }
    }

    void forget(class_1297 entity) {
        // Sets the slot to null rather than removing it, so that type is not recreated for the
        // current level.
        this.cache.replaceAll((type, cached) -> cached == entity ? null : cached);
    }

    /**
     * Hands the captured {@code texture} to the blit pending for {@code state}. Returns false when
     * no blit is pending for it.
     */
    public boolean capture(Object state, WLTexture texture) {
        // Removing means each pending blit receives at most one texture.
        PreviewEntityBlit blit = this.pending.remove(state);
        if (blit == null) return false;

        blit.texture(texture);
        return true;
    }

    // While a content stratum is active, the entity state is also queued for a blit in that
    // stratum's layer.
    void render(WLGraphics2D graphics, class_1297 entity, float x, float y, float size,
                Vector3f translation, Quaternionf rotation, float left, float top, float width, float height, float alpha) {
        // Copied so the following math reads a stable pose even if the graphics stack changes
        // later.
        Matrix3x2f pose = new Matrix3x2f(graphics.pose());
        int x1 = Math.round(pose.m00() * left + pose.m20());
        int y1 = Math.round(pose.m11() * top + pose.m21());
        int x2 = Math.round(pose.m00() * (left + width) + pose.m20());
        int y2 = Math.round(pose.m11() * (top + height) + pose.m21());
        // Assumes a uniform scale; only m00 feeds the size, and the x and y mapping ignore skew
        // terms.
        float guiScale = size * pose.m00();
        float actualCenterX = pose.m00() * x + pose.m20();
        float actualCenterY = pose.m11() * y + pose.m21();
        // Offset of the requested center from the rounded box center, in entity units. Example:
        // center 103.0, box 100..105 (midpoint 102.5), guiScale 25 gives 0.02.
        float translateX = (actualCenterX - (x1 + x2) / 2F) / guiScale;
        float translateY = (actualCenterY - (y1 + y2) / 2F) / guiScale;
        Vector3f shifted = new Vector3f(translation).add(translateX, translateY, 0.0F);

        class_332 extractor = graphics.context().extractor();
        class_11252 state = new class_11252(this.renderState(entity), shifted, rotation, null, x1, y1, x2, y2,
                guiScale, extractor.field_44659.method_70863());

        if (this.layered()) {
            // Dropping everything keeps the identity map from growing when captures never arrive
            // for earlier states.
            if (this.pending.size() >= MAX_PENDING) this.pending.clear();
            PreviewEntityBlit blit = new PreviewEntityBlit(x1, y1, x2, y2, alpha, graphics.scissor());
            this.pending.put(state, blit);
            graphics.submit(blit);
        }
        // Submitted in both cases; the layered path only adds a blit that waits for the captured
        // texture.
        extractor.field_59826.method_70922(state);
    }

    private boolean layered() {
        ContentStratum stratum = WLRenderSystem.contentStratum();
        return stratum.isContentActive() || stratum.isPopoverActive() || stratum.isTopActive() || stratum.isDevActive();
    }

    private class_10017 renderState(class_1297 entity) {
        class_10017 state = class_310.method_1551().method_1561().method_3953(entity).method_62425(entity, 1.0F);
        state.field_61820 = FULL_BRIGHT; // full brightness regardless of world light
        // Clearing these leaves the preview free of per-frame world effects taken from the live
        // entity.
        state.field_61823.clear();
        state.field_61821 = 0;
        state.field_53337 = null;
        // Living entities have three extra angle fields, all zeroed so the pose does not depend on
        // the entity's last movement.
        if (state instanceof class_10042 living) {
            living.field_53446 = 0.0F;
            living.field_53447 = 0.0F;
            living.field_53448 = 0.0F;
        }
        return state;
    }
}
