package main.walksy.lib.api.render;

import java.util.ArrayList;
import java.util.List;

import main.walksy.lib.core.WalksyLib;
import main.walksy.lib.core.render.WLGraphics2D;
import main.walksy.lib.core.render.preview.PreviewItems;

import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1799;

import org.jetbrains.annotations.Nullable;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * One frame of a preview's mini scene. A {@link main.walksy.lib.api.config.value.Preview} draws
 * into it once per frame; the row widget builds a new canvas every frame and owns the rotation
 * (idle spin and drag), which it hands in as {@code yaw} and {@code pitch}.
 *
 * <p>Positions are local to the canvas: (0, 0) is its top-left corner, in GUI units. Draw calls
 * are queued and only run in {@link #flush()}, clipped to the canvas, so a preview that throws
 * halfway draws nothing. Toggles declared during the frame become buttons after the flush.
 */
public final class PreviewCanvas {

    /** Toggle button size and the gap around it, at 1x. */
    private static final float TOGGLE_SIZE = 18f, TOGGLE_GAP = 6f;
    /** Height of the entity origin above the drawn point: about half a player. */
    private static final float ENTITY_CENTER = 0.9f;

    private final WLGraphics2D graphics;
    private final float x, y, width, height, alpha, uiScale, yaw, pitch;
    private final List<Runnable> queued = new ArrayList<>();
    private final List<Toggle> declared = new ArrayList<>();
    /**
     * Empty and immutable until flush() replaces it with the laid-out list.
     */
    private List<Toggle> toggles = List.of();

    /** {@code time}, the seconds since the row was built, is not read. */
    public PreviewCanvas(WLGraphics2D graphics, float x, float y, float width, float height, float alpha,
                         float uiScale, float time, float yaw, float pitch) {
        this.graphics = graphics;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.alpha = alpha;
        this.uiScale = uiScale;
        this.yaw = yaw;
        this.pitch = pitch;
    }

    public float width() { return width; }

    public float height() { return height; }

    /**
     * Draws the local player (a {@code PreviewPlayer}) at the canvas centre, {@code scale} GUI units
     * per block; nothing without a level.
     */
    public PreviewCanvas player(float scale) {
        // The canvas centre in local units, e.g. a 100x60 canvas draws at (50, 30).
        return entity(previews().player(), width / 2f, height / 2f, scale);
    }

    /** Draws a cached preview entity of {@code type} centred at local (cx, cy); nothing when it can't be built. */
    public PreviewCanvas entity(class_1299<?> type, float cx, float cy, float scale) {
        return entity(previews().of(type), cx, cy, scale);
    }

    /** Queues {@code entity}, turned by the scene yaw and pitch and clipped to the canvas. */
    private PreviewCanvas entity(@Nullable class_1297 entity, float cx, float cy, float scale) {
        if (entity == null) return this;
        // Z half-turn flips the model upright in GUI space (y down); pitch then yaw turn the scene.
        Quaternionf rotation = new Quaternionf().rotateZ((float) Math.PI).rotateX(pitch).rotateY(yaw);
        // Lifts the origin so the entity's middle, not its feet, sits on the drawn point.
        Vector3f translation = new Vector3f(0f, ENTITY_CENTER, 0f);
        // Turned into absolute GUI coordinates now, because the queued draw runs later in flush().
        float ax = x + cx, ay = y + cy;
        queued.add(() -> {
            try {
                previews().render(graphics, entity, ax, ay, scale, translation, rotation, x, y, width, height, alpha);
            } catch (RuntimeException broken) {
                // A type that fails to draw is dropped from the cache and not drawn again on this level.
                previews().forget(entity);
                // Rethrown so flush() stops; its finally still disables the scissor.
                throw broken;
            }
        });
        return this;
    }

    /**
     * Draws an item at local (lx, ly), {@code size} GUI units square. {@code key} names the cached
     * item state: one key keeps showing the first stack drawn under it.
     */
    public PreviewCanvas item(String key, class_1799 stack, float lx, float ly, float size) {
        // The local position is offset by the canvas corner only when the queued draw runs.
        queued.add(() -> PreviewItems.submit(graphics, key, stack, x + lx, y + ly, size, alpha));
        return this;
    }

    /**
     * Declares a toggle button for this frame: an item icon drawn dimmed while {@code on} is
     * false, running {@code action} on click. Toggles line up along the canvas's bottom edge from
     * the right, in declaration order.
     */
    public PreviewCanvas toggle(class_1799 icon, boolean on, Runnable action) {
        // Position and size stay zero here; flush() assigns them.
        declared.add(new Toggle(0, 0, 0, icon, on, action));
        return this;
    }

    /** Runs the queued drawing clipped to the canvas, then lays out the declared toggles. */
    public void flush() {
        // If a queued draw throws, the scissor is still disabled, but the toggle layout below is
        // skipped and toggles() stays empty.
        graphics.enableScissorWithin(x, y, x + width, y + height);
        try {
            for (Runnable r : queued) r.run();
        } finally {
            graphics.disableScissor();
        }
        float size = TOGGLE_SIZE * uiScale, gap = TOGGLE_GAP * uiScale;
        List<Toggle> laid = new ArrayList<>(declared.size());
        // Right-aligned row: at 1x with width 200 and two toggles, left = x + 200 - 6 - 36 - 6 = x
        // + 152, so the squares sit at x + 152 and x + 176 and end 6 units from the right edge.
        // With no toggles the loop does not run.
        float left = x + width - gap - declared.size() * size - (declared.size() - 1) * gap;
        for (int i = 0; i < declared.size(); i++) {
            Toggle t = declared.get(i);
            // Every toggle sits one gap above the canvas's bottom edge.
            laid.add(new Toggle(left + i * (size + gap), y + height - gap - size, size, t.icon(), t.on(), t.action()));
        }
        toggles = laid;
    }

    /** The toggles declared this frame, placed in GUI coordinates; empty until {@link #flush()}. */
    public List<Toggle> toggles() {
        return toggles;
    }

    /**
     * Looked up on every call, so it always uses the instance's current preview entities.
     */
    private static PreviewEntities previews() {
        return WalksyLib.getInstance().getPreviewEntities();
    }

    /**
     * A declared toggle button: its square at (x, y) with side {@code size} in GUI units, the
     * item stack shown as its icon, whether it is on, and what a click runs.
     */
    public record Toggle(float x, float y, float size, class_1799 icon, boolean on, Runnable action) {
    }
}
