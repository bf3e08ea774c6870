/*
 * Builds a confirmation body in three stacked sections (an optional icon and title header, the
 * wrapped message, a pair of buttons) that the host sizes through preferredWidth and
 * preferredHeight and draws through extract with open progress p. Each section is wrapped in its
 * own Materialize enter/exit pair with a staggered index, so the sections rise and fade in one
 * after another. Both buttons route to finish, which records the choice and asks the host to
 * close. The later onClosed call runs onCancel only when nothing was confirmed.
 */
package main.walksy.lib.core.gui.modal;

import java.util.List;
import java.util.function.Supplier;

import main.walksy.lib.core.gui.WLScreen;
import main.walksy.lib.core.gui.animation.Materialize;
import main.walksy.lib.core.gui.style.PopoverStyle;
import main.walksy.lib.core.gui.style.Type;
import main.walksy.lib.core.gui.widget.WLButton;
import main.walksy.lib.core.render.WLGraphics2D;
import main.walksy.lib.core.render.font.Fonts;
import main.walksy.lib.core.render.glass.api.GlassStyle;
import main.walksy.lib.core.render.texture.Icons;
import main.walksy.lib.core.utils.ColorUtils;

import net.minecraft.class_11909;

import org.jetbrains.annotations.Nullable;

/**
 * A small "are you sure?" popover: an optional icon and title, a wrapped message, and Cancel and
 * confirm buttons. Confirm runs its action, anything else that closes the popover (Cancel,
 * Escape, a click outside) counts as cancelling. Enter confirms.
 */
public final class ConfirmPopover implements PopoverHost.PopoverContent {

    /**
     * Sizes in GUI units before uiScale is applied; for example, WIDTH 220 at scale 1.5 gives a
     * preferred width of 330.
     */
    private static final float WIDTH = 220, PAD = 12, ICON = 18, GAP = 8, BUTTON_H = 18, BUTTON_GAP = 6;
    /**
     * Section count passed to stagger; with its 0.6 span, section 0 starts at p = 0, section 1 at
     * 0.2 and section 2 at 0.4, ending at p = 1.
     */
    private static final int SECTIONS = 3;

    private final String message;
    private final Runnable onConfirm;
    private final Runnable onClosed;
    private final Runnable requestClose;
    private final Supplier<GlassStyle> originStyle;
    /**
     * Read once at construction and used for every later size calculation.
     */
    private final float uiScale = WLScreen.uiScaleFactor();
    private final WLButton cancelButton;
    private final WLButton confirmButton;

    @Nullable private String title;
    @Nullable private Icons.Icon icon;
    private int iconColor;
    @Nullable private Runnable onCancel;
    /**
     * Set by finish and read by onClosed to decide whether onCancel runs.
     */
    private boolean confirmed;

    /**
     * @param onConfirm    runs when the player confirms
     * @param onClosed     runs once when the popover goes away, however it closed
     * @param requestClose asks the host to close the popover
     * @param originStyle  glass of the control the popover grows out of
     * @param panelLayer   glass layer of the popover panel; the buttons sit two above it
     */
    public ConfirmPopover(String message, String confirmLabel, Runnable onConfirm, Runnable onClosed,
                          Runnable requestClose, Supplier<GlassStyle> originStyle, int panelLayer) {
        this.message = message;
        this.onConfirm = onConfirm;
        this.onClosed = onClosed;
        this.requestClose = requestClose;
        this.originStyle = originStyle;
        // Placeholder bounds; layout sets the real position and size every frame.
        this.cancelButton = new WLButton(0, 0, 1, 1, "Cancel", b -> finish(false));
        this.confirmButton = new WLButton(0, 0, 1, 1, confirmLabel, b -> finish(true));
        cancelButton.style().layer(panelLayer + 2);
        confirmButton.style().layer(panelLayer + 2);
    }

    public ConfirmPopover title(@Nullable String title) {
        this.title = title;
        return this;
    }

    /** Shows {@code icon} tinted {@code accentArgb} beside the title. */
    public ConfirmPopover icon(@Nullable Icons.Icon icon, int accentArgb) {
        this.icon = icon;
        this.iconColor = accentArgb;
        return this;
    }

    /** Runs when the popover closes without being confirmed. */
    public ConfirmPopover onCancel(@Nullable Runnable onCancel) {
        this.onCancel = onCancel;
        return this;
    }

    /** Records the decision, runs confirm at once, then asks the host to close. */
    private void finish(boolean confirm) {
        // Must be set before requestClose runs, because onClosed reads it to tell a confirm from a
        // cancel.
        confirmed = confirm;
        if (confirm) onConfirm.run();
        requestClose.run();
    }

    @Override
    public void onClosed() {
        // onCancel runs before the general onClosed callback.
        if (!confirmed && onCancel != null) onCancel.run();
        onClosed.run();
    }

    private float s() {
        return uiScale;
    }

    private float textSize() {
        return Type.FOOTNOTE.size() * s();
    }

    private float titleSize() {
        return Type.HEADLINE.size() * s();
    }

    private List<String> lines(float width) {
        // Without the font the list is empty, so preferredHeight counts no message lines.
        return Fonts.SFPRO_DISPLAY == null ? List.of() : Fonts.SFPRO_DISPLAY.wrap(message, textSize(), width);
    }

    private float headerHeight() {
        boolean has = title != null || icon != null;
        // The row is as tall as the larger of icon and title, plus one GAP below it; with neither
        // an icon nor a title it takes no space.
        return has ? Math.max(ICON * s(), titleSize()) + GAP * s() : 0f;
    }

    @Override
    public int preferredWidth() {
        return Math.round(WIDTH * s());
    }

    @Override
    public int preferredHeight() {
        // The wrap width must match the width extract uses (x1 - x0), or the measured height and
        // the drawn lines disagree; at scale 1 it is 196.
        float inner = (WIDTH - 2 * PAD) * s();
        // Each line is 1.3 times the text size, the same lineH that extract uses.
        float text = lines(inner).size() * textSize() * 1.3f;
        return Math.round(2 * PAD * s() + headerHeight() + text + GAP * s() + BUTTON_H * s());
    }

    @Override
    public void extract(WLGraphics2D graphics, int x, int y, int w, int h, int mx, int my, float dt, float p) {
        if (Fonts.SFPRO_DISPLAY == null) return;
        float s = s();
        PopoverStyle st = style();
        float x0 = x + PAD * s, x1 = x + w - PAD * s, cx = x + w / 2f;
        float top = y + PAD * s;

        float header = headerHeight();
        if (header > 0) {
            // Row height without the trailing gap, used to centre the icon and title vertically.
            float rowH = header - GAP * s;
            float a = Materialize.enter(graphics.pose(), Materialize.stagger(p, 0, SECTIONS), cx, top + rowH / 2f, s);
            float tx = x0;
            if (icon != null) {
                float size = ICON * s;
                icon.extract(graphics, x0, top + (rowH - size) / 2f, size, ColorUtils.withAlpha(iconColor, a));
                // The title starts 6 units past the icon, or at x0 when there is no icon.
                tx += size + 6 * s;
            }
            if (title != null) {
                // Truncated to whatever width remains after the icon, never below zero.
                Fonts.SFPRO_DISPLAY_BOLD.extract(graphics, Fonts.SFPRO_DISPLAY.truncate(title, titleSize(), Math.max(0, x1 - tx)),
                        tx, top + (rowH - titleSize()) / 2f, titleSize(), ColorUtils.withAlpha(st.label(), a));
            }
            Materialize.exit(graphics.pose());
            top += header;
        }

        List<String> lines = lines(x1 - x0);
        float lineH = textSize() * 1.3f;
        // Scales around the vertical middle of the message block.
        float a = Materialize.enter(graphics.pose(), Materialize.stagger(p, 1, SECTIONS), cx, top + lines.size() * lineH / 2f, s);
        for (int i = 0; i < lines.size(); i++) {
            Fonts.SFPRO_DISPLAY.extract(graphics, lines.get(i), x0, top + i * lineH, textSize(),
                    ColorUtils.withAlpha(st.secondaryLabel(), a));
        }
        Materialize.exit(graphics.pose());

        // Buttons are anchored to the bottom of the given height rather than following the
        // message, so any extra height ends up between the text and the buttons.
        float by = y + h - PAD * s - BUTTON_H * s;
        a = Materialize.enter(graphics.pose(), Materialize.stagger(p, 2, SECTIONS), cx, by + BUTTON_H * s / 2f, s);
        // Two equal halves split by BUTTON_GAP; at scale 1 with width 220 this gives (196 - 6) / 2
        // = 95 each.
        float half = (x1 - x0 - BUTTON_GAP * s) / 2f;
        layout(cancelButton, x0, by, half, a);
        layout(confirmButton, x0 + half + BUTTON_GAP * s, by, half, a);
        // Drawn inside the section-2 transform, so the buttons move and scale with it.
        graphics.widget(cancelButton, mx, my, dt);
        graphics.widget(confirmButton, mx, my, dt);
        Materialize.exit(graphics.pose());
    }

    private void layout(WLButton b, float x, float y, float w, float a) {
        float h = BUTTON_H * s();
        b.method_46421(Math.round(x));
        b.method_46419(Math.round(y));
        // Width and height are rounded and then kept at least 1.
        b.method_25358(Math.max(1, Math.round(w)));
        b.method_53533(Math.max(1, Math.round(h)));
        b.method_25350(a);
        // A radius of half the height gives a pill shape.
        b.setCornerRadius(h / 2f);
        // Text takes 46% of the button height, but never goes below the CAPTION2 size.
        b.setTextSize(Math.max(Type.CAPTION2.size() * s(), h * 0.46f));
    }

    @Override
    public boolean mouseClicked(class_11909 event, boolean doubleClick, int x, int y, int w, int h) {
        // Only button 0 is handled; any other button reports false.
        if (event.method_74245() != 0) return false;
        for (WLButton b : new WLButton[]{cancelButton, confirmButton}) {
            if (b.method_25405(event.comp_4798(), event.comp_4799())) {
                b.method_25348(event, doubleClick);
                return true;
            }
        }
        // A click that misses both buttons still reports handled.
        return true;
    }

    @Override
    public boolean mouseReleased(class_11909 event) {
        // Both buttons see the release; only an armed one fires.
        boolean a = WLButton.release(cancelButton, event);
        boolean b = WLButton.release(confirmButton, event);
        // True when either button handled the release.
        return a || b;
    }

    @Override
    public GlassStyle originStyle() {
        // The supplier is queried on each call, so the current origin glass is returned.
        return originStyle.get();
    }
}
