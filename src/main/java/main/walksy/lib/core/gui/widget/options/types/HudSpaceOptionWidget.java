/*
 * Option row with an "Edit HUD" glass pill at its right end; clicking the pill replaces the
 * current screen with a HUD edit screen for the option's HUD space and passes the current screen
 * along. The pill's bounds are computed during each draw and stored in fields, so click tests use
 * the geometry of the last frame drawn.
 */
package main.walksy.lib.core.gui.widget.options.types;

import java.util.concurrent.atomic.AtomicLong;

import main.walksy.lib.api.config.option.Option;
import main.walksy.lib.core.gui.style.Theme;
import main.walksy.lib.core.gui.style.Type;
import main.walksy.lib.core.gui.widget.ResetButton;
import main.walksy.lib.core.gui.widget.options.OptionRowWidget;
import main.walksy.lib.core.gui.widget.options.RowContext;
import main.walksy.lib.core.hud.HudEditScreen;
import main.walksy.lib.core.platform.WLClient;
import main.walksy.lib.core.render.WLGraphics2D;
import main.walksy.lib.core.render.WLRenderSystem;
import main.walksy.lib.core.render.font.Fonts;
import main.walksy.lib.core.render.glass.api.GlassStyle;
import main.walksy.lib.core.utils.ColorUtils;
import main.walksy.lib.core.utils.MathUtils;

import net.minecraft.class_11909;

public final class HudSpaceOptionWidget extends OptionRowWidget<Runnable> {

    private static final AtomicLong FADE_KEYS = new AtomicLong(0x8D5ACE);
    private static final String LABEL = "Edit HUD";
    private static final float PILL_H_PADDING = 8;
    private static final float PILL_HEIGHT_RATIO = 0.80F;
    private static final float HOVER_SPEED = 14;

    private final GlassStyle pillStyle = ResetButton.knobStyle(10).fadeKey(FADE_KEYS.incrementAndGet());

    /**
     * Bounds from the last draw; pillW is zero before the first draw, which makes isOverPill false
     * until then.
     */
    private float pillX0, pillY0, pillW, pillH;
    private float hoverAnim;

    public HudSpaceOptionWidget(Option<Runnable> option, RowContext ctx, int x, int y, int width, int height) {
        super(option, ctx, x, y, width, height);
    }

    @Override
    protected void extractControl(WLGraphics2D graphics, int mouseX, int mouseY, float dt, float alpha, boolean available) {
        float labelSize = Type.FOOTNOTE.size() * uiScale;

        pillH = rowLabelHeight() * PILL_HEIGHT_RATIO;
        // The pill is as wide as the label plus PILL_H_PADDING on each side.
        pillW = Fonts.SFPRO_DISPLAY.width(LABEL, labelSize) + 2 * PILL_H_PADDING * uiScale;
        pillX0 = method_46426() + method_25368() - 8 * uiScale - pillW;
        // The pill is 80% of the row height and centred, leaving 10% above and below.
        pillY0 = method_46427() + (rowLabelHeight() - pillH) / 2f;

        // Hover also needs the row to be available, while the cursor request passes availability
        // separately.
        boolean hover = available && isOverPill(mouseX, mouseY) && !coveredByOverlay(mouseX, mouseY);
        WLRenderSystem.cursors().requestControl(isOverPill(mouseX, mouseY) && !coveredByOverlay(mouseX, mouseY), available);
        hoverAnim = MathUtils.approach(hoverAnim, hover ? 1 : 0, HOVER_SPEED, dt);

        graphics.glass().dimensions(pillX0, pillY0, pillW, pillH).cornerRadius(pillH / 2f).style(pillStyle.scaled(uiScale).opacity(alpha)).hover(hoverAnim).extract();

        float labelW = Fonts.SFPRO_DISPLAY.width(LABEL, labelSize);
        float capHeight = labelSize * 0.59043f;
        // The baseline is placed so the cap height is centred in the pill.
        float baseline = pillY0 + pillH / 2f + capHeight * 0.5f;
        Fonts.SFPRO_DISPLAY.extract(graphics, LABEL, pillX0 + (pillW - labelW) / 2f, Fonts.SFPRO_DISPLAY.topForBaseline(baseline, labelSize), labelSize, ColorUtils.withAlpha(Theme.get().label(), alpha));
    }

    private boolean isOverPill(double mouseX, double mouseY) {
        return pillW > 0 && mouseX >= pillX0 && mouseX < pillX0 + pillW && mouseY >= pillY0 && mouseY < pillY0 + pillH;
    }

    @Override
    public boolean method_25402(class_11909 event, boolean doubleClick) {
        // The HUD editor opens only for an event whose method_74245 is 0, on an interactive row,
        // at a point inside the last-drawn pill.
        if (event.method_74245() != 0 || !isInteractive() || !isOverPill(event.comp_4798(), event.comp_4799())) return false;
        WLClient.setScreen(new HudEditScreen(WLClient.screen(), option.getHudSpace()));
        return true;
    }
}
