package main.walksy.lib.core.gui.widget;

import java.util.function.Consumer;

import main.walksy.lib.core.gui.style.Theme;
import main.walksy.lib.core.render.WLGraphics2D;
import main.walksy.lib.core.render.WLRenderSystem;
import main.walksy.lib.core.render.font.Fonts;
import main.walksy.lib.core.render.glass.api.GlassStyle;
import main.walksy.lib.core.utils.ColorUtils;

import net.minecraft.class_11908;
import net.minecraft.class_11909;

/**
 * The panel's search field: a single-line glass field that reports every edit to its listener.
 * Its static styles are the base field glass shared by every text and value field.
 */
public class SearchBar extends AbstractTextEditWidget {

    /**
     * Each field builds its own style, so layer 10 and the fade key never reach the shared default
     * returned to other fields.
     */
    private static final String PLACEHOLDER = "Search";
    /** Text inset from the field edge, at 1x. */
    private static final float TEXT_INSET = 7f;
    /** Text size relative to the field height. */
    private static final float TEXT_RATIO = 0.5f;
    /** Lens shell thickness as a fraction of the authored field height. */
    private static final float CHROME_THICKNESS_RATIO = 0.4f;

    private final Consumer<String> onChange;
    private final float uiScale;
    private final GlassStyle style = defaultStyle().layer(10).fadeKey(0x5EA4C8L);

    public SearchBar(int x, int y, int width, int height, float uiScale, Consumer<String> onChange) {
        super(x, y, width, height);
        this.uiScale = uiScale;
        this.onChange = onChange;
    }

    /** The base field glass: a calm, lightly tinted, barely refracting material. Fresh each call. */
    public static GlassStyle defaultStyle() {
        return new GlassStyle()
                .blurRadius(8f)
                .tint(0xFFFFFF, 0.05f)
                .refractionStrength(0.4f)
                .refractionThickness(6f)
                .refractionFactor(1.4f)
                .bevel(0.2f)
                .brightEdge(0.2f)
                .opacity(1f);
    }

    /** The focused chrome lens that text fields blend towards as they gain focus. Fresh each call. */
    public static GlassStyle chromeStyle() {
        return new GlassStyle()
                .blurRadius(8f)
                .tint(0xFFFFFF, 0.1f)
                .refractionStrength(1.2f)
                .refractionThickness(8f)
                .refractionFactor(2f)
                .refractionDispersion(3f)
                .bevel(0.6f)
                .brightEdge(0.5f)
                .opacity(1f);
    }

    /**
     * Fits the lens shell to a field of {@code layoutHeight} (scaled px), in authored units so the
     * later {@code scaled(uiScale)} restores it.
     */
    public static void sizeChromeLens(GlassStyle style, float layoutHeight, float uiScale) {
        // The scale is divided out so the later scaling restores it, with a floor of 1. Example:
        // layoutHeight 40 at uiScale 2 gives 40 / 2 × 0.4 = 8 authored units.
        style.refractionThickness(Math.max(1f, layoutHeight / uiScale * CHROME_THICKNESS_RATIO));
    }

    @Override
    protected void extract(WLGraphics2D graphics, int mouseX, int mouseY, float delta) {
        float alpha = Math.max(0f, Math.min(1f, method_75798()));
        // Nothing is drawn while fully faded or before the font is loaded.
        if (alpha <= 0.001f || Fonts.SFPRO_DISPLAY == null) return;
        extractFieldGlass(graphics, this.style, alpha, this.uiScale, WLRenderSystem.frameDeltaSeconds());

        float size = method_25364() * TEXT_RATIO;
        float x = method_46426() + TEXT_INSET * this.uiScale;
        float inner = method_25368() - 2f * TEXT_INSET * this.uiScale;
        // The baseline sits 0.35 × size below the field's vertical middle. A 20 px field gives
        // size 10 and a baseline 3.5 px below centre.
        float top = Fonts.SFPRO_DISPLAY.topForBaseline(method_46427() + method_25364() / 2f + size * 0.35f, size);
        String visible = layoutText(x, inner, size);
        // The placeholder shows only while empty and method_25370() is false; otherwise the
        // visible text from layoutText is drawn.
        if (isEmpty() && !method_25370()) {
            Fonts.SFPRO_DISPLAY.extract(graphics, PLACEHOLDER, x, top, size,
                    ColorUtils.withAlpha(Theme.get().tertiaryLabel(), alpha));
        } else {
            Fonts.SFPRO_DISPLAY.extract(graphics, visible, x, top, size,
                    ColorUtils.withAlpha(Theme.get().label(), alpha));
        }
        extractCaretAndSelection(graphics, "", x, size, alpha, this.uiScale);
    }

    @Override
    public void method_25348(class_11909 event, boolean doubleClick) {
        // The flag is set before the base click handling runs.
        method_25365(true);
        super.method_25348(event, doubleClick);
    }

    /** Escape and Enter end the edit; the other editing chords go to the base. */
    @Override
    public boolean method_25404(class_11908 event) {
        // Keys are refused while method_25370() is false, so they can reach other widgets.
        if (!method_25370()) return false;
        int key = event.comp_4795();
        // These three codes clear the method_25365 flag and are consumed; every other key goes to
        // the shared handler.
        if (key == 256 || key == 257 || key == 335) {
            method_25365(false);
            return true;
        }
        return handleCommonKeyPress(event);
    }

    @Override
    protected void onTextChanged() {
        // Runs on every edit with the whole current value. onChange is never null-checked, so it
        // must not be null.
        this.onChange.accept(getValue());
    }
}
