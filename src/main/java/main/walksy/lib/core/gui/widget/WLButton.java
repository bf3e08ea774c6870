package main.walksy.lib.core.gui.widget;

import java.util.concurrent.atomic.AtomicLong;

import main.walksy.lib.core.WalksyLib;
import main.walksy.lib.core.gui.WLScreen;
import main.walksy.lib.core.gui.style.Theme;
import main.walksy.lib.core.gui.style.Type;
import main.walksy.lib.core.gui.style.UiStyle;
import main.walksy.lib.core.gui.widget.options.control.LiquidKnob;
import main.walksy.lib.core.platform.WLClient;
import main.walksy.lib.core.render.ContentStretch;
import main.walksy.lib.core.render.DevicePixels;
import main.walksy.lib.core.render.WLGraphics2D;
import main.walksy.lib.core.render.WLRenderSystem;
import main.walksy.lib.core.render.font.Fonts;
import main.walksy.lib.core.render.glass.api.GlassStyle;
import main.walksy.lib.core.utils.ColorUtils;
import main.walksy.lib.core.utils.MathUtils;

import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_3532;

import org.jetbrains.annotations.Nullable;

/**
 * The shared glass button pill.
 *
 * <p>Hovering eases the hover chrome in; pressing arms the button and eases in a slight grow
 * plus a stretch toward the cursor. The action fires on release over the button, or on
 * ENTER / KP_ENTER / SPACE. The label dims when the button is inactive.
 */
public class WLButton extends WLWidget {

    /**
     * Seed for per-button fade keys; each constructor takes the next value, so every button gets a
     * distinct key.
     */
    private static final AtomicLong FADE_KEYS = new AtomicLong(11564801L);
    /**
     * Approach rates for the eased hover and press values; pressing eases in faster than it eases
     * out.
     */
    private static final float HOVER_SPEED = 14f;
    private static final float PRESS_IN_SPEED = 22f;
    private static final float PRESS_OUT_SPEED = 14f;
    private static final float PRESS_GROW = 0.06f;

    /**
     * WARP_MAX caps the stretch toward the cursor and WARP_REACH sets how quickly it saturates,
     * both in 1x units multiplied by uiScale.
     */
    private static final float WARP_MAX = 8f;
    private static final float WARP_REACH = 26f;
    static final float WARP_SPEED = 16f;
    /** Distance from the vertical centre to the label top, as a fraction of the text size. */
    private static final float BASELINE_CENTER = 0.572f;
    /**
     * Refraction shell thickness as a fraction of the icon diameter, in authored units.
     */
    private static final float ICON_REFRACTION_THICKNESS_RATIO = 1f / 3f;

    private String label;
    private WLButton.PressAction onPress;
    private float cornerRadius;
    private float textSize;
    private int textColor = ColorUtils.withAlpha(Theme.get().label(), 0.95f);
    private int textColorHovered = Theme.get().label();
    private GlassStyle style;
    /** UI scale factor; pill metrics are authored at 1x and multiplied by this. */
    private final float uiScale = WLScreen.uiScaleFactor();

    private float hoverAnim;
    private float pressAnim;
    private float warpX, warpY;

    @Nullable
    private ContentStretch stretch;
    private boolean armed;
    /** Set by {@link #flat()}: no press motion and no hover chrome. */
    private boolean flat;

    public WLButton(int x, int y, int width, int height, String label, PressAction onPress) {
        this(x, y, width, height, label, onPress, false);
    }

    /** A label-less icon button wearing the bevel-knob glass. */
    public static WLButton icon(int x, int y, int width, int height, PressAction onPress) {
        return new WLButton(x, y, width, height, "", onPress, true);
    }

    protected WLButton(int x, int y, int width, int height, String label, PressAction onPress,
            boolean bevelKnob) {
        super(x, y, width, height);
        this.label = label == null ? "" : label;
        this.onPress = onPress;
        // Defaults to a full pill: half the shorter side, e.g. 12 for a 100x24 button.
        this.cornerRadius = 0.5f * Math.min(width, height);
        float textFloor = Type.CAPTION1.size() * uiScale;
        float textCeiling = Type.TITLE2.size() * uiScale;
        // Label is half the height, clamped between caption and title sizes at the current scale.
        this.textSize = class_3532.method_15363(height * 0.5f, textFloor, textCeiling);
        // Icon buttons use the bevel knob; text buttons keep the ordinary knob.
        this.style = (bevelKnob ? LiquidKnob.bevelKnobStyle(10) : ResetButton.knobStyle(10))
                .fadeKey(FADE_KEYS.incrementAndGet());
        // Keeps the vanilla message in step with the label.
        this.method_25355(class_2561.method_43470(this.label));
    }

    /** Bake the selected icon diameter into the knob's authored-unit refraction shell thickness,
     *  keeping the visible rim scale-independent after GlassStyle.scaled multiplies uiScale. */
    public static void sizeIconRefraction(GlassStyle style, float diameter) {
        // Divides out the scale so the later scaled() multiplication restores it; the 0.01 floor
        // guards against a zero scale. At scale 2, diameter 24 gives 12 authored units and
        // thickness 4.
        float authored = diameter / Math.max(0.01f, WLScreen.uiScaleFactor());
        style.refractionThickness(Math.max(1f, authored * ICON_REFRACTION_THICKNESS_RATIO));
    }

    /** The default style: {@link SearchBar}'s style on layer 10. */
    public static GlassStyle defaultStyle() {
        return SearchBar.defaultStyle().layer(10);
    }

    /** Applies the shared refraction recipe for controls resting on a glass panel. */
    public static GlassStyle panelLens(GlassStyle style) {
        return style.refractionStrength(1.2f).refractionThickness(14f).refractionFactor(2f)
                .refractionDispersion(4f);
    }

    /**
     * Clears every eased value, the stretch and the armed state so the button snaps back to rest
     * with no pending press.
     */
    public void settleInteraction() {
        this.hoverAnim = 0f;
        this.pressAnim = 0f;
        this.warpX = 0f;
        this.warpY = 0f;
        this.stretch = null;
        this.armed = false;
    }

    @Override
    protected void extract(WLGraphics2D graphics, int mouseX, int mouseY, float delta) {
        float dt = WLRenderSystem.frameDeltaSeconds();
        boolean hovered = method_49606() && field_22763;

        // A press released outside a mouse-up event still fires when the pointer is over the button.
        if (this.armed && !isLeftMouseDown()) {
            this.armed = false;
            if (hovered) {
                WLClient.schedule(this::fire);
            }
        }
        // Captured after the release check so a press that just resolved counts as not held this
        // frame.
        boolean held = this.armed;

        // Requested before the early return below so the cursor is also updated while invisible.
        WLRenderSystem.cursors().requestControl(method_49606() || held, field_22763);

        // Eased interaction chrome: hover, press and the stretch toward the cursor.
        this.hoverAnim = MathUtils.approach(this.hoverAnim, (hovered || (held && field_22763)) ? 1f : 0f,
                HOVER_SPEED, dt);
        this.pressAnim = MathUtils.approach(this.pressAnim, held ? 1f : 0f,
                held ? PRESS_IN_SPEED : PRESS_OUT_SPEED, dt);
        // Warp targets are recomputed each frame from the pointer and eased toward, and they ease
        // back to zero once the button is no longer held.
        this.warpX = MathUtils.approach(this.warpX,
                held ? warpTarget(mouseX, method_46426() + method_25368() / 2f, method_25368() / 2f, this.uiScale) : 0f,
                WARP_SPEED, dt);
        this.warpY = MathUtils.approach(this.warpY,
                held ? warpTarget(mouseY, method_46427() + method_25364() / 2f, method_25364() / 2f, this.uiScale) : 0f,
                WARP_SPEED, dt);

        // Below this opacity nothing is drawn and the stretch is dropped, so stretchContent falls
        // back to no transform.
        float alpha = class_3532.method_15363(method_75798(), 0f, 1f);
        if (alpha <= 0.001f) {
            this.stretch = null;
            return;
        }
        // Flat buttons and the Minecraft UI style get no press grow or stretch.
        boolean still = this.flat || UiStyle.minecraft();
        float grow = still ? 0f : PRESS_GROW * this.pressAnim;
        float warpX = still ? 0f : this.warpX;
        float warpY = still ? 0f : this.warpY;

        // The grown rect expands equally on each side around the original; its size is floored at
        // 1 pixel.
        final float halfW = method_25368() * grow / 2f;
        final float halfH = method_25364() * grow / 2f;
        final float gx = method_46426() - halfW;
        final float gy = method_46427() - halfH;
        final float gw = Math.max(1.0f, method_25368() + halfW * 2f);
        final float gh = Math.max(1.0f, method_25364() + halfH * 2f);

        this.stretch = ContentStretch.of(graphics.pose(), gx, gy, gw, gh, warpX, warpY, 1f + grow);

        // Scaled last so the inactive variant and the stored style both use 1x authored values.
        final GlassStyle base = (field_22763 ? this.style : GlassStyle.inactive(this.style)).scaled(this.uiScale);
        final GlassStyle drawStyle = alpha < 1f ? base.opacity(base.getOpacity() * alpha) : base;
        graphics.glass()
                .dimensions(gx, gy, gw, gh)
                .cornerRadius(Math.min(this.cornerRadius * (1f + grow), Math.min(gw, gh) / 2f))
                .style(drawStyle)
                .hover(field_22763 && !this.flat ? this.hoverAnim : 0f)
                .stretch(warpX, warpY)
                .extract();

        if (this.label.isEmpty()) {
            return;
        }
        float size = this.textSize;
        float textWidth = Fonts.SFPRO_DISPLAY.width(this.label, size);
        if (hovered) {
            // Prepares the stretched glyph variant while hovered, before any press can stretch the
            // label.
            Fonts.SFPRO_DISPLAY.warmStretched(size);
        }
        float centerX = method_46426() + method_25368() / 2f;
        float centerY = method_46427() + method_25364() / 2f;
        // Pixelated sizes snap the label to the pixel grid around the centre; otherwise it is
        // centred by width and the baseline ratio.
        boolean pixelated = Fonts.SFPRO_DISPLAY.pixelated(size);
        float labelLeft = pixelated
                ? Fonts.SFPRO_DISPLAY.leftForPixelCenter(centerX, this.label, size)
                : centerX - textWidth / 2f;
        float labelTop = pixelated
                ? Fonts.SFPRO_DISPLAY.topForPixelCenter(centerY, size)
                : centerY - BASELINE_CENTER * size;
        // Inactive labels are drawn at half alpha, then multiplied by the widget opacity.
        int baseColor = ColorUtils.lerpColor(this.textColor, this.textColorHovered, this.hoverAnim);
        if (!field_22763) {
            baseColor = ColorUtils.withAlpha(baseColor, 0.5f);
        }
        int labelColor = ColorUtils.withAlpha(baseColor, alpha);
        // Layers above 30 lift the label; it is drawn inside the button's stretch so it moves with
        // the glass.
        ResetButton.lift(this.style.getLayer() > WLRenderSystem.TOP_LAYER,
                this.style.getLayer(),
                () -> stretchContent(() -> Fonts.SFPRO_DISPLAY.extract(
                    graphics, this.label, labelLeft, labelTop, size, labelColor)));
    }

    @Override
    public void method_25348(class_11909 click, boolean doubleClick) {
        // Arms on press; the action fires on release.
        this.armed = true;
    }

    @Override
    public void method_25357(class_11909 click) {
        // A release without a prior arm is ignored, so a press that began elsewhere never fires.
        if (this.armed) {
            this.armed = false;
            // Fires only when released over the button.
            if (field_22763 && method_25405(click.comp_4798(), click.comp_4799())) {
                fire();
            }
        }
    }

    @Override
    public boolean method_25404(class_11908 input) {
        // Keys act only on an active, visible button; the action fires at once, with no arming.
        if (!field_22763 || !field_22764) return false;
        final int key = input.comp_4795();
        if (key != 257 && key != 335 && key != 32) return false; // ENTER / KP_ENTER / SPACE
        activateFromKeyboard();
        return true;
    }

    private void fire() {
        if (this.onPress != null) {
            this.onPress.onPress(this);
        }
    }

    private void activateFromKeyboard() {
        // Keyboard activation shows the press, which then eases out.
        this.pressAnim = 1f;
        fire();
    }

    static boolean isLeftMouseDown() {
        return WalksyLib.getInstance().getMouseHandler().isLeftDown();
    }

    /** Stretch toward the cursor once it is outside the button: grows with the distance past
     *  the edge and approaches {@code WARP_MAX * uiScale}. */
    static float warpTarget(double pointer, float center, float radius, float uiScale) {
        final float signedDistance = (float) pointer - center;
        final float delta = Math.abs(signedDistance) - radius;
        // Inside the button's extent on this axis there is no stretch.
        if (delta <= 0f) return 0f;
        final float y = delta / (WARP_REACH * uiScale);
        // y/(1+y) rises from 0 toward 1, so the result approaches WARP_MAX*uiScale and never
        // passes it. At scale 1, 26 past the edge gives 4.
        return Math.signum(signedDistance) * WARP_MAX * uiScale * (y / (1f + y));
    }

    public WLButton setLabel(String label) {
        this.label = label == null ? "" : label;
        this.method_25355(class_2561.method_43470(this.label));
        return this;
    }

    public WLButton setOnPress(WLButton.PressAction onPress) { this.onPress = onPress; return this; }

    /** Sets the corner radius in pixels, clamped at zero. */
    public WLButton setCornerRadius(float radiusPx) { this.cornerRadius = Math.max(0f, radiusPx); return this; }

    public float getCornerRadius() { return this.cornerRadius; }

    public WLButton setTextSize(float size) {
        // Never below the snapped minimum text size.
        this.textSize = Math.max(DevicePixels.snapSizeY(0f), size);
        return this;
    }

    public WLButton setTextColor(int color) { this.textColor = color; return this; }

    public WLButton setTextColor(int color, int hoveredColor) { this.textColor = color; this.textColorHovered = hoveredColor; return this; }

    public String getLabel() {
        return this.label;
    }

    /** The button's glass style instance. */
    public GlassStyle style() {
        return this.style;
    }

    /** Run {@code body} inside this button's own squeeze/grow {@link ContentStretch} — the label,
     * or an embedder's icon — so content rides the same motion as the surface it sits on. */
    public void stretchContent(Runnable body) {
        // With a null stretch, such as while invisible, the body runs unstretched.
        ContentStretch.run(this.stretch, body);
    }

    public boolean isArmed() {
        return this.armed;
    }

    /** Switches to the plain {@link #defaultStyle} with all refraction, bevel, glare and fresnel
     * turned off, keeping the current layer and fade key, and disables press motion and hover chrome. */
    public WLButton flat() {
        this.flat = true;
        // Keeps the layer and fade key so the swap does not change draw order or fade identity.
        this.style = defaultStyle().layer(this.style.getLayer()).fadeKey(this.style.getFadeKey());
        this.style.refractionStrength(0f).refractionThickness(0f).refractionReach(0f)
                .refractionDispersion(0f).refractionFactor(1f).bevel(0f).lensFold(0f)
                .brightEdge(0f).edgeDarken(0f).innerShadow(0f).glareFactor(0f).glareRange(0f)
                .fresnelFactor(0f).fresnelRange(0f)
                .rimLight(Theme.get().rimLightColor(), 0f);
        return this;
    }

    /** Forwards a mouse release to an armed button; returns whether it was consumed. */
    public static boolean release(@Nullable WLButton button, class_11909 click) {
        // Consumes the release only for an armed button; it goes through the vanilla release path,
        // which ends at the armed check.
        if (button == null || !button.isArmed()) return false;
        button.method_25406(click);
        return true;
    }

    @FunctionalInterface
    public interface PressAction {
        void onPress(WLButton button);
    }

}
