/*
 * Lays mods out in rows of equal-width glass cards, fitting as many columns as the given width
 * allows and sizing its own height to the rows. The column count, card size and height are fixed
 * in the constructor. Each frame, extract advances one shared marquee clock and a hover value per
 * card. It then draws each card's glass, icon, name, version and description, scrolling the
 * description when it is too wide. cardX and cardY serve both drawing and click hit-testing, so
 * what is drawn and what is clicked always line up.
 */
package main.walksy.lib.core.gui.widget.options;

import java.util.List;
import java.util.function.Consumer;

import main.walksy.lib.core.gui.WLScreen;
import main.walksy.lib.core.gui.style.Theme;
import main.walksy.lib.core.gui.style.Type;
import main.walksy.lib.core.gui.widget.ResetButton;
import main.walksy.lib.core.gui.widget.WLWidget;
import main.walksy.lib.core.mods.Mod;
import main.walksy.lib.core.render.Cursors;
import main.walksy.lib.core.render.WLGraphics2D;
import main.walksy.lib.core.render.WLRenderSystem;
import main.walksy.lib.core.render.font.Fonts;
import main.walksy.lib.core.render.glass.api.GlassStyle;
import main.walksy.lib.core.utils.ColorUtils;
import main.walksy.lib.core.utils.MathUtils;

import net.minecraft.class_11909;
import net.minecraft.class_2960;

/**
 * A responsive grid of glass cards, one per mod. Each card uses {@link ResetButton#knobStyle}
 * and shows the mod icon, display name, version and description; the description scrolls as
 * a marquee only when it is wider than the card. Clicking a card passes its mod to the
 * supplied consumer.
 */
public final class AllModsPaneWidget extends WLWidget {

    /** Card geometry at 100% scale; multiplied by uiScale. */
    private static final float CARD_W = 150f;
    private static final float CARD_H = 62f;
    private static final float CARD_GAP = 8f;
    private static final float CARD_PAD = 10f;
    private static final float ICON_SIZE = 22f;
    private static final float CARD_CORNER = 10f;

    private static final float HOVER_SPEED = 14f;
    /**
     * The description rests at offset zero for MARQUEE_START_HOLD seconds of each cycle, then
     * moves MARQUEE_SPEED units per second, with MARQUEE_GAP units between copies; the two lengths
     * are multiplied by uiScale.
     */
    private static final float MARQUEE_START_HOLD = 1.2f;
    private static final float MARQUEE_SPEED = 20f;
    private static final float MARQUEE_GAP = 28f;

    private final List<Mod> mods;
    private final Consumer<Mod> onSelect;
    private final float uiScale = WLScreen.uiScaleFactor();
    private final GlassStyle cardStyle;
    private final int columns;
    private final float cardW, cardH;
    /**
     * One eased hover value per card index; its length is fixed from mods.size() here while
     * extract loops to mods.size() live, so the list must not gain entries afterwards.
     */
    private final float[] hoverAnim;
    /**
     * Seconds accumulated across frames and shared by all cards, so every marquee moves in step.
     */
    private float marqueeClock;

    public AllModsPaneWidget(List<Mod> mods, Consumer<Mod> onSelect,
                             int x, int y, int width) {
        // Height starts at 1 and is set to the real grid height below, once the row count is
        // known.
        super(x, y, width, 1);
        this.mods = mods;
        this.onSelect = onSelect;
        this.hoverAnim = new float[mods.size()];
        float gap = CARD_GAP * uiScale;
        float cardWBase = CARD_W * uiScale;
        // The gap is added to the width because n cards need only n-1 gaps: at uiScale 1 and width
        // 470, (478)/(158) gives 3 columns and cardW = (470-16)/3 ≈ 151.3; at width 100 the cast
        // gives 0, raised to 1 column 100 wide.
        this.columns = Math.max(1, (int) ((width + gap) / (cardWBase + gap)));
        this.cardW = (width - gap * (columns - 1)) / columns;
        this.cardH = CARD_H * uiScale;
        // Ceiling division, at least one row even for an empty list: 7 mods in 3 columns give 3
        // rows and height 3*62 + 2*8 = 202 at uiScale 1.
        int rows = Math.max(1, (mods.size() + columns - 1) / columns);
        this.method_53533(Math.round(rows * cardH + (rows - 1) * gap));
        this.cardStyle = ResetButton.knobStyle(10);
    }

    /** Grid position of the card at the given index. */
    private float cardX(int i) {
        // Column is i % columns and row is i / columns: with 3 columns, index 4 sits in column 1,
        // row 1.
        return method_46426() + (i % columns) * (cardW + CARD_GAP * uiScale);
    }

    private float cardY(int i) {
        return method_46427() + (i / columns) * (cardH + CARD_GAP * uiScale);
    }

    @Override
    protected void extract(WLGraphics2D g, int mouseX, int mouseY, float delta) {
        // When the widget is effectively invisible, the marquee clock and the hover values stop
        // advancing as well.
        float a = Math.max(0f, Math.min(1f, method_75798()));
        if (a <= 0.001f) return;
        float dt = WLRenderSystem.frameDeltaSeconds();
        // A zero, negative or non-finite frame time is skipped, so a NaN never enters the clock
        // and stays there.
        if (dt > 0f && Float.isFinite(dt)) marqueeClock += dt;
        float pad = CARD_PAD * uiScale;
        float iconSz = ICON_SIZE * uiScale;
        float titlePx = Type.SUBHEADLINE.size() * uiScale;
        float bodyPx = Type.CAPTION1.size() * uiScale;
        for (int i = 0; i < mods.size(); i++) {
            Mod mod = mods.get(i);
            float cx = cardX(i), cy = cardY(i);
            // Half-open bounds, matching the click test, so a point on a shared edge belongs to
            // one card only.
            boolean hovered = mouseX >= cx && mouseX < cx + cardW
                    && mouseY >= cy && mouseY < cy + cardH;
            WLRenderSystem.cursors().requestIf(hovered, Cursors.Cursor.POINTER);
            hoverAnim[i] = MathUtils.approach(hoverAnim[i], hovered ? 1f : 0f, HOVER_SPEED, dt);
            // The shared card style is scaled per frame and given a fade key offset by index, so
            // each card has its own key.
            g.glass()
                    .dimensions(cx, cy, cardW, cardH)
                    .cornerRadius(CARD_CORNER * uiScale)
                    .style(cardStyle.scaled(uiScale).opacity(a).fadeKey(168939733L + i))
                    .hover(hoverAnim[i])
                    .extract();

            // Card content: icon, name, version and description.
            ResetButton.lift(false, () -> {
                class_2960 icon = mod.getModIcon();
                float innerLeft = cx + pad;
                if (icon != null) {
                    g.blitRounded(icon, cx + pad, cy + pad, 0, 0, iconSz, iconSz,
                            (int) iconSz, (int) iconSz, (int) iconSz, (int) iconSz,
                            ColorUtils.withAlpha(0xFFFFFFFF, a), 5f * uiScale);
                    // With an icon, the text column starts past it plus 0.6 of the padding;
                    // without one, it starts at the padding.
                    innerLeft = cx + pad + iconSz + pad * 0.6f;
                }
                // Name in the medium face, version beneath in the regular face.
                float titleTop = Fonts.SFPRO_DISPLAY.topForBaseline(cy + pad + titlePx, titlePx);
                // Floored at 4 so truncate always gets a positive width on very narrow cards.
                float innerW = Math.max(4f, cx + cardW - pad - innerLeft);
                String name = Fonts.SFPRO_DISPLAY_MEDIUM.truncate(mod.getDisplayName(), titlePx, innerW);
                Fonts.SFPRO_DISPLAY_MEDIUM.extract(g, name, innerLeft, titleTop, titlePx,
                        ColorUtils.withAlpha(Theme.get().label(), a));
                String version = Fonts.SFPRO_DISPLAY.truncate(version(mod), bodyPx, innerW);
                // The version baseline sits 1.5 body sizes below the title baseline.
                Fonts.SFPRO_DISPLAY.extract(g, version, innerLeft,
                        Fonts.SFPRO_DISPLAY.topForBaseline(cy + pad + titlePx + bodyPx * 1.5f, bodyPx), bodyPx,
                        ColorUtils.withAlpha(Theme.get().tertiaryLabel(), a));
                String desc = description(mod);
                if (!desc.isEmpty()) {
                    // The description spans the full padded card width, under the icon too, with
                    // its baseline on the bottom padding.
                    float descW = cardW - pad * 2f;
                    float descY = Fonts.SFPRO_DISPLAY.topForBaseline(cy + cardH - pad, bodyPx);
                    float textW = Fonts.SFPRO_DISPLAY.width(desc, bodyPx);
                    int descColor = ColorUtils.withAlpha(Theme.get().secondaryLabel(), a);
                    if (textW <= descW) {
                        Fonts.SFPRO_DISPLAY.extract(g, desc, cx + pad, descY, bodyPx, descColor);
                    } else {
                        extractMarquee(g, desc, textW, cx + pad, cx, cy, descY, bodyPx, descColor);
                    }
                }
            });
        }
    }

    /** Scroll-with-hold marquee for an overflowing description: after a short hold the text
     *  scrolls, with a second copy following after a gap so the loop is seamless; clipped to
     *  the card. */
    private void extractMarquee(WLGraphics2D g, String text, float textW, float textX,
                                float cx, float cy, float top, float size, int color) {
        float speed = MARQUEE_SPEED * uiScale;
        float span = textW + MARQUEE_GAP * uiScale;
        // Worked case at uiScale 1 with textW 172: span 200, cycle 1.2 + 200/20 = 11.2 s; at phase
        // 5.2 the offset is 4.0*20 = 80, and at the cycle's end it reaches 200, where the second
        // copy stands exactly where the first began.
        float cycle = MARQUEE_START_HOLD + span / speed;
        float phase = marqueeClock % cycle;
        float offset = phase <= MARQUEE_START_HOLD ? 0f : (phase - MARQUEE_START_HOLD) * speed;
        float clipRight = cx + cardW;
        boolean moving = offset > 0f;
        // Clips to the whole card rather than the padded text area.
        g.enableScissorWithin(cx, cy, clipRight, cy + cardH);
        if (moving) WLRenderSystem.beginMotion();
        // The finally block ends motion only if it began and always disables the scissor, even
        // when drawing throws.
        try {
            Fonts.SFPRO_DISPLAY.extract(g, text, textX - offset, top, size, color);
            float second = textX - offset + span;
            // The following copy is drawn only once its left edge is inside the clip.
            if (second < clipRight) {
                Fonts.SFPRO_DISPLAY.extract(g, text, second, top, size, color);
            }
        } finally {
            if (moving) WLRenderSystem.endMotion();
            g.disableScissor();
        }
    }

    private static String version(Mod mod) {
        // A mod without a container shows an empty version and, below, an empty description, which
        // skips the description block.
        return mod.getContainer() == null ? ""
                : "v" + mod.getContainer().getMetadata().getVersion().getFriendlyString();
    }

    private static String description(Mod mod) {
        return mod.getContainer() == null ? ""
                : mod.getContainer().getMetadata().getDescription();
    }

    @Override
    public boolean method_25402(class_11909 event, boolean doubleClick) {
        for (int i = 0; i < mods.size(); i++) {
            float cx = cardX(i), cy = cardY(i);
            if (event.comp_4798() >= cx && event.comp_4798() < cx + cardW
                    && event.comp_4799() >= cy && event.comp_4799() < cy + cardH) {
                onSelect.accept(mods.get(i));
                return true;
            }
        }
        return false;
    }
}
