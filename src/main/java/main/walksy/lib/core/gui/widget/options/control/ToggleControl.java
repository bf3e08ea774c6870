/*
 * Draws and drives an on/off switch made of a glass track with a liquid knob that can be clicked
 * or dragged. Each frame, extract records the track geometry, picks the knob target from the drag
 * position or the current value, advances the knob, and eases the track colour toward on or off.
 * The mouse handlers use the geometry from the latest frame, and mouseReleased reports the chosen
 * state through onCommit. Knob spring and colour state are saved each frame in a shared static map
 * under animationKey, so a rebuilt control resumes the same animation.
 */
package main.walksy.lib.core.gui.widget.options.control;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import main.walksy.lib.core.gui.liquid.LiquidRect;
import main.walksy.lib.core.gui.style.Theme;
import main.walksy.lib.core.render.WLGraphics2D;
import main.walksy.lib.core.render.glass.api.GlassStyle;
import main.walksy.lib.core.utils.MathUtils;

import net.minecraft.class_11909;
import net.minecraft.class_3532;

public final class ToggleControl {

    public static final float TRACK_W = 30f;
    public static final float TRACK_H = 13f;

    public static final float KNOB_REST_INSET = 1.2f;
    public static final float KNOB_PRESS_OUTSET = 3.5f;
    public static final float KNOB_WIDTH_RATIO = 1.5f;

    /**
     * Given in unscaled units and multiplied by uiScale; it is both the movement needed to start a
     * drag and the hit-test slop around the track.
     */
    private static final float DRAG_START_THRESHOLD = 2f;

    private static final float TRACK_COLOR_SPEED = 14f;

    private final BooleanSupplier value;
    private final float uiScale;
    private final long fadeKeyBase;
    private final Consumer<Boolean> onCommit;

    /**
     * Flips only when the knob nears an end, so the track colour does not follow the knob through
     * the middle of its travel.
     */
    private boolean trackOn;
    private float trackColorMix;

    // Availability fade (0..1); below 1 the track crossfades toward a solid inactive fill.
    private float availFade = 1f;

    private final GlassStyle trackOffStyle;
    private final GlassStyle trackOnStyle;

    private final LiquidKnob knob;

    /**
     * pressed is set by a click on the control, and dragStarted is set once the pointer moves past
     * the threshold; dragT is the pointer's 0..1 position along the knob travel.
     */
    private boolean pressed;
    private boolean dragStarted;
    private float pressX;
    private float dragT;

    /**
     * Written by extract and read by the hit test, the knob travel and anchorRect; until the first
     * extract they are all zero.
     */
    private float trackX0, trackY0, trackX1, trackH;

    // Track-color mix + knob spring state, keyed by animationKey so it
    // survives recreating the control.
    private static final Map<Object, float[]> CARRIED =
            new WeakHashMap<>();
    private final Object animationKey;

    public ToggleControl(BooleanSupplier value, float uiScale, long fadeKeyBase,
                         Consumer<Boolean> onCommit, Integer layerBase) {
        this(value, uiScale, fadeKeyBase, onCommit, layerBase, null);
    }

    /**
     * @param animationKey stable identity so spring + color state carry
     *        across recreation; null = no carry.
     */
    public ToggleControl(BooleanSupplier value, float uiScale, long fadeKeyBase,
                         Consumer<Boolean> onCommit, Integer layerBase, Object animationKey) {
        this.animationKey = animationKey;
        this.value = value;
        this.uiScale = uiScale;
        this.fadeKeyBase = fadeKeyBase;
        this.onCommit = onCommit;

        // The knob sits one layer above the track's layerBase, or on layer 12 when no base is
        // given.
        int knobLayer = layerBase != null ? layerBase + 1 : 12;

        knob = new LiquidKnob(value.getAsBoolean() ? 1f : 0f, KNOB_WIDTH_RATIO, uiScale,
                fadeKeyBase + 1L, knobLayer, true);

        trackOffStyle = LiquidKnob.grayTrackStyle();
        if (layerBase != null) trackOffStyle.layer(layerBase);

        trackOnStyle = trackOffStyle.copy().tint(LiquidKnob.accentColor(), 1.25f);

        trackOn = value.getAsBoolean();
        trackColorMix = trackOn ? 1f : 0f;

        // Restore carried state (see CARRIED).
        float[] carried = animationKey == null ? null : CARRIED.get(animationKey);
        // Carried values override the fresh ones, so a recreated control continues mid-motion
        // instead of snapping to the value.
        if (carried != null) {
            knob.seedSpring(carried[0], carried[1]);
            trackColorMix = carried[2];
        }
    }

    /** Save spring + color state under the identity, for the next instance. */
    private void carry() {
        if (animationKey != null) {
            CARRIED.put(animationKey, new float[] {
                    knob.springValue(), knob.springVelocity(), trackColorMix});
        }
    }

    private float knobRestHeight() {
        // At uiScale 1 this is 13 - 2.4 = 10.6.
        return (TRACK_H - KNOB_REST_INSET * 2f) * uiScale;
    }

    private float knobTravelMin() {
        // With uiScale 1 the knob is 10.6 * 1.5 = 15.9 wide, so its centre stays 1.2 + 7.95 = 9.15
        // inside each end, leaving 30 - 18.3 = 11.7 of travel.
        return trackX0 + KNOB_REST_INSET * uiScale + (knobRestHeight() * KNOB_WIDTH_RATIO) / 2f;
    }

    private float knobTravelMax() {
        return trackX1 - KNOB_REST_INSET * uiScale - (knobRestHeight() * KNOB_WIDTH_RATIO) / 2f;
    }

    public boolean isOverControl(double mx, double my) {
        // At uiScale 2 the hit area extends 4 pixels beyond the track on every side.
        float slop = DRAG_START_THRESHOLD * uiScale;
        return mx >= trackX0 - slop && mx <= trackX1 + slop
            && my >= trackY0 - slop && my <= trackY0 + trackH + slop;
    }

    public boolean isPressed() {
        return pressed;
    }

    /**
     * Render the toggle, right-aligned at rightEdgeX and vertically centered
     * in the row starting at rowY.
     */
    public void extract(WLGraphics2D g, float dt, float alpha,
                        float rightEdgeX, float rowY, float rowHeight) {
        boolean actualOn = value.getAsBoolean();
        boolean dragging = pressed && dragStarted;
        // While dragging, the knob follows the pointer fraction; otherwise it heads to 0 or 1 from
        // the live value.
        float target = dragging ? dragT : (actualOn ? 1f : 0f);

        float trackWPx = TRACK_W * uiScale;
        float trackHPx = TRACK_H * uiScale;
        float trackX = rightEdgeX - trackWPx;
        float trackY = rowY + (rowHeight - trackHPx) / 2f;
        // The hit test, the travel range and anchorRect depend on this cache, so mouse input is
        // measured against the last rendered position.
        trackX0 = trackX; trackY0 = trackY; trackX1 = rightEdgeX; trackH = trackHPx;

        knob.extract(g, dt, target, pressed, dragging,
                knobTravelMin(), knobTravelMax(),
                trackY + trackHPx / 2f,
                knobRestHeight(), 20f * uiScale,
                alpha);

        // Switch the track color only once the knob has reached either end;
        // in between it keeps its previous state.
        float pos = knob.position01();
        if (pos >= 0.98f) {
            trackOn = true;
        } else if (pos <= 0.02f) {
            trackOn = false;
        }
        float targetMix = trackOn ? 1f : 0f;
        // Eases the mix toward 0 or 1 at TRACK_COLOR_SPEED, scaled by the frame time.
        trackColorMix = MathUtils.approach(trackColorMix, targetMix, TRACK_COLOR_SPEED, dt);

        // Saving every frame keeps the map current whenever the control is discarded.
        carry();
        g.glass()
                .dimensions(trackX, trackY, trackWPx, trackHPx)
                .cornerRadius(trackHPx / 2f)
                .style(trackMaterial().scaled(uiScale).opacity(alpha))
                .extract();
    }

    /**
     * The rendered track material: the blended on/off material, crossfaded
     * toward a solid inactive fill in the theme's track color as availability
     * drops.
     */
    private GlassStyle trackMaterial() {
        GlassStyle live = trackStyle();
        // At full availability the live style is used unchanged, with no crossfade.
        if (availFade >= 0.999f) return live;
        GlassStyle solid = GlassStyle.inactive(live)
                .tint(Theme.get().trackFillSolid(), Theme.tintAlpha(0.9f));
        GlassStyle blended = availFade <= 0.001f ? solid
                : GlassStyle.lerp(solid, live, availFade);
        // Keep the live style's layer and fade key.
        blended.layer(live.getLayer());
        if (live.hasFadeKey()) blended.fadeKey(live.getFadeKey());
        return blended;
    }

    /** Availability, clamped to 0–1. */
    public void setAvailability(float amount) {
        availFade = Math.max(0f, Math.min(1f, amount));
        knob.setAvailability(availFade);
    }

    private GlassStyle trackStyle() {
        float offAlpha = trackOffStyle.getTintAlpha();
        float onAlpha = trackOnStyle.getTintAlpha();
        // Alpha is interpolated linearly: for example, off 0.3, on 0.6 and mix 0.5 give 0.45.
        float mixAlpha = offAlpha + (onAlpha - offAlpha) * trackColorMix;
        int blended = blendTint(
                trackOffStyle.getTintColor(), offAlpha,
                trackOnStyle.getTintColor(),  onAlpha,
                trackColorMix, mixAlpha);
        // The track uses fadeKeyBase, and the knob was given fadeKeyBase + 1.
        return trackOffStyle.copy().tint(blended, mixAlpha).fadeKey(fadeKeyBase);
    }

    /**
     * Ends any press, lets the knob settle, and saves the resulting state.
     */
    public void settle() {
        pressed = false;
        dragStarted = false;
        knob.settle();
        carry();
    }

    public LiquidRect anchorRect() {
        // A corner radius of half the height gives rounded ends.
        return new LiquidRect(trackX0, trackY0, trackX1 - trackX0, trackH, trackH / 2f);
    }

    public GlassStyle originStyle(int layer) {
        return trackStyle().scaled(uiScale).layer(layer);
    }

    public boolean mouseClicked(class_11909 click) {
        if (click.method_74245() != 0) return false;
        if (!isOverControl(click.comp_4798(), click.comp_4799())) return false;
        pressed = true;
        dragStarted = false;
        pressX = (float) click.comp_4798();
        return true;
    }

    public boolean mouseDragged(class_11909 click) {
        if (!pressed) return false;
        // At uiScale 1 the pointer must move more than 2 pixels horizontally from the press point
        // before the knob follows it.
        if (!dragStarted && Math.abs(click.comp_4798() - pressX) > DRAG_START_THRESHOLD * uiScale) {
            dragStarted = true;
        }
        if (dragStarted) {
            float minX = knobTravelMin();
            float maxX = knobTravelMax();
            // Fraction of the travel under the pointer: for example, with minX 100, maxX 111.7 and
            // x 105.85, t is 0.5; it is then passed through method_15363 with bounds 0 and 1.
            float t = (float) ((click.comp_4798() - minX) / (maxX - minX));
            dragT = class_3532.method_15363(t, 0f, 1f);
        }
        return true;
    }

    public boolean mouseReleased(class_11909 click) {
        if (!pressed) return false;
        pressed = false;
        boolean actual = value.getAsBoolean();
        if (dragStarted) {
            // Exactly 0.5 counts as off, and onCommit is called only if the result differs from
            // the current value.
            boolean releasedOn = dragT > 0.5f;
            if (releasedOn != actual) onCommit.accept(releasedOn);
        } else if (isOverControl(click.comp_4798(), click.comp_4799())) {
            onCommit.accept(!actual);
        }
        dragStarted = false;
        return true;
    }

    /**
     * Unlike settle, this leaves the knob and the carried state untouched.
     */
    public void cancel() {
        pressed = false;
        dragStarted = false;
    }

    private static int blendTint(int aRgb, float aAlpha, int bRgb, float bAlpha,
                                 float t, float mixAlpha) {
        // Guards the division in premul against a near-zero mixed alpha by returning the first
        // colour.
        if (mixAlpha <= 0.0001f) return aRgb;
        int r = premul((aRgb >> 16) & 0xFF, aAlpha, (bRgb >> 16) & 0xFF, bAlpha, t, mixAlpha);
        int g = premul((aRgb >> 8)  & 0xFF, aAlpha, (bRgb >> 8)  & 0xFF, bAlpha, t, mixAlpha);
        int bb = premul( aRgb       & 0xFF, aAlpha,  bRgb        & 0xFF, bAlpha, t, mixAlpha);
        return (r << 16) | (g << 8) | bb;
    }

    private static int premul(int aCh, float aA, int bCh, float bA, float t, float mixA) {
        // Blends premultiplied channels and then divides out the mixed alpha: for example, 200 at
        // 0.5 and 100 at 1 with t 0.5 give (50 + 50) / 0.75 = 133.
        float v = (aCh * aA * (1f - t) + bCh * bA * t) / mixA;
        return (int) class_3532.method_15363(Math.round(v), 0f, 255f);
    }
}
