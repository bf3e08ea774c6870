package main.walksy.lib.core.gui.widget.options.control;

import main.walksy.lib.core.gui.style.Theme;
import main.walksy.lib.core.gui.style.UiStyle;
import main.walksy.lib.core.render.WLGraphics2D;
import main.walksy.lib.core.render.glass.api.GlassStyle;
import main.walksy.lib.core.utils.MathUtils;

/**
 * The sliding knob of toggles and sliders: a glass pill whose centre follows a spring along a
 * horizontal travel. At rest it is a solid light knob; pressed it grows to the press height and
 * turns into a clear lens. Moving fast stretches it along the travel.
 */
public final class LiquidKnob {

    /** Spring constants (stiffness, damping): toggles overshoot a little, sliders do not. */
    private static final float SPRINGY_K = 420f, SPRINGY_C = 26f;
    /**
     * With unit mass the damping ratio is c / (2√k). Springy: 26 / 41 ≈ 0.63, so it overshoots.
     * Firm: 60 / 60 = 1 and drag: 98 / 98 ≈ 1, so both settle without overshoot.
     */
    private static final float FIRM_K = 900f, FIRM_C = 60f;
    /** While dragged, the knob follows the pointer closely. */
    private static final float DRAG_K = 2400f, DRAG_C = 98f;
    private static final float PRESS_SPEED = 18f;
    /** Width gained per unit of travel speed (travel lengths per second), capped. */
    private static final float STRETCH_PER_SPEED = 0.05f, MAX_STRETCH = 0.3f;
    /** Largest integration step, so a long frame cannot make the spring blow up. */
    private static final float MAX_STEP = 1f / 120f;

    private final float widthRatio;
    private float restWidthRatio;
    private final float uiScale;
    private final boolean springy;
    private final GlassStyle restStyle;
    private final GlassStyle pressStyle;

    private float position;
    private float velocity;
    private float target;
    private float press;
    private float availability = 1f;

    public LiquidKnob(float position01, float widthRatio, float uiScale, long fadeKey, int layer) {
        this(position01, widthRatio, uiScale, fadeKey, layer, false);
    }

    /**
     * @param widthRatio knob width over height while pressed (and at rest unless
     *                   {@link #restWidthRatio} sets another)
     * @param springy    toggle knob: an underdamped spring that overshoots and settles; sliders
     *                   use a critically damped one
     */
    public LiquidKnob(float position01, float widthRatio, float uiScale, long fadeKey, int layer, boolean springy) {
        this.position = position01;
        // The target starts at the initial position, so the knob starts at rest.
        this.target = position01;
        this.widthRatio = widthRatio;
        this.restWidthRatio = widthRatio;
        this.uiScale = uiScale;
        this.springy = springy;
        this.restStyle = solidKnobStyle().layer(layer).fadeKey(fadeKey);
        this.pressStyle = bevelKnobStyle(layer).fadeKey(fadeKey);
    }

    /** Width over height at rest; the pressed knob uses the constructor's ratio. */
    public LiquidKnob restWidthRatio(float ratio) {
        this.restWidthRatio = ratio;
        return this;
    }

    /**
     * Advances the spring towards {@code target01} and draws the knob centred at
     * {@code centerY}, its centre travelling from {@code travelMinX} (0) to {@code travelMaxX} (1).
     *
     * @param dt seconds since the last frame
     */
    public void extract(WLGraphics2D g, float dt, float target01, boolean pressed, boolean dragging,
                        float travelMinX, float travelMaxX, float centerY, float restHeight, float pressHeight,
                        float alpha) {
        this.target = target01;
        step(dt, dragging);
        boolean still = UiStyle.minecraft();
        // While UiStyle.minecraft() holds, press eases back to 0 and the stretch below stays 0.
        press = MathUtils.approach(press, pressed && !still ? 1f : 0f, PRESS_SPEED, dt);

        // Travel ends that meet or cross are treated as 1 px of travel.
        float travel = Math.max(1f, travelMaxX - travelMinX);
        // Example: rest 10 and press 16 at half press give a height of 13.
        float h = restHeight + (pressHeight - restHeight) * press;
        float ratio = restWidthRatio + (widthRatio - restWidthRatio) * press;
        // Speed is in travel lengths per second: a velocity of 4 adds 20% width, and from 6
        // upwards the 30% cap applies.
        float stretch = still ? 0f : Math.min(MAX_STRETCH, Math.abs(velocity) * STRETCH_PER_SPEED);
        float w = h * ratio * (1f + stretch);
        float cx = travelMinX + travel * position;

        // The stored styles are used as they are at either end. Only in between is a blend built,
        // and it takes the rest style's layer and fade key.
        GlassStyle style = press <= 0.001f ? restStyle : press >= 0.999f ? pressStyle
                : carry(GlassStyle.lerp(restStyle, pressStyle, press), restStyle);
        if (availability < 0.999f) {
            // Greys the knob out by blending from the inactive form. The blend is skipped at 0.999
            // and above.
            style = carry(GlassStyle.lerp(GlassStyle.inactive(style), style, availability), style);
        }
        g.glass()
                .dimensions(cx - w / 2f, centerY - h / 2f, w, h)
                .cornerRadius(h / 2f)
                .style(style.scaled(uiScale).opacity(alpha))
                .hover(press)
                .extract();
    }

    private void step(float dt, boolean dragging) {
        float k = dragging ? DRAG_K : springy ? SPRINGY_K : FIRM_K;
        float c = dragging ? DRAG_C : springy ? SPRINGY_C : FIRM_C;
        // The frame is split into steps of at most MAX_STEP, so a 0.05 s frame runs about six
        // steps of 1/120 s. A zero or negative dt does nothing.
        while (dt > 0f) {
            float h = Math.min(dt, MAX_STEP);
            // Velocity is updated first and the position then uses the new velocity. This
            // semi-implicit order keeps the stiff drag spring stable at MAX_STEP.
            velocity += (k * (target - position) - c * velocity) * h;
            position += velocity * h;
            dt -= h;
        }
    }

    /** The animated position along the travel (0..1; a springy knob may overshoot briefly). */
    public float position01() {
        return position;
    }

    /** Availability 0..1; below 1 the knob greys out. */
    public void setAvailability(float amount) {
        availability = amount;
    }

    /** Restores spring state carried over from an earlier knob. */
    public void seedSpring(float value, float velocity) {
        // The target is left unchanged, so the spring resumes from here towards the last target.
        this.position = value;
        this.velocity = velocity;
    }

    public float springValue() {
        return position;
    }

    public float springVelocity() {
        return velocity;
    }

    /** Snaps the knob to its last target and ends any press. */
    public void settle() {
        position = target;
        velocity = 0f;
        press = 0f;
    }

    private static GlassStyle carry(GlassStyle blended, GlassStyle source) {
        blended.layer(source.getLayer());
        // The fade key is copied only when the source has one.
        if (source.hasFadeKey()) blended.fadeKey(source.getFadeKey());
        return blended;
    }

    /** The accent the toggle track is tinted with when on (RGB). */
    public static int accentColor() {
        // Drops the alpha byte and keeps only RGB.
        return Theme.get().accent() & 0xFFFFFF;
    }

    /** Off track glass: a grey, lightly frosted groove. Fresh each call. */
    public static GlassStyle grayTrackStyle() {
        return new GlassStyle()
                .layer(10)
                .blurRadius(4f)
                .tint(0x787880, 0.36f)
                .refractionStrength(0.3f)
                .refractionThickness(4f)
                .innerShadow(0.35f)
                .opacity(1f);
    }

    /** Slider fill glass: the accent, nearly opaque. Fresh each call. */
    public static GlassStyle accentFillStyle() {
        return new GlassStyle()
                .layer(11)
                .blurRadius(4f)
                .tint(accentColor(), 0.9f)
                .refractionStrength(0.3f)
                .refractionThickness(4f)
                .brightEdge(0.25f)
                .opacity(1f);
    }

    /** The resting knob: solid, nearly white, with a soft edge. Fresh each call. */
    private static GlassStyle solidKnobStyle() {
        return new GlassStyle()
                .blurRadius(2f)
                .tint(0xFFFFFF, 0.95f)
                .refractionStrength(0f)
                .bevel(0.3f)
                .brightEdge(0.2f)
                .innerShadow(0.1f)
                .opacity(1f);
    }

    /** The bevelled clear lens of pressed knobs and icon buttons, on glass {@code layer}. Fresh each call. */
    public static GlassStyle bevelKnobStyle(int layer) {
        return new GlassStyle()
                .layer(layer)
                .blurRadius(2f)
                .tint(0xFFFFFF, 0.06f)
                .refractionStrength(1.4f)
                .refractionThickness(10f)
                .refractionFactor(2.2f)
                .refractionDispersion(4f)
                .bevel(0.9f)
                .lensFold(0.4f)
                .brightEdge(0.6f)
                .glareFactor(0.5f)
                .glareRange(0.4f)
                .fresnelFactor(0.4f)
                .fresnelRange(0.5f)
                .opacity(1f);
    }
}
