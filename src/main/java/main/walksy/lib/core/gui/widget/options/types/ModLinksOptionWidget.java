/*
 * Shows one clickable pill for each mod in the global teams registry's usingMods map, each with
 * the mod's icon and name; a press on a pill opens that mod's teams panel through
 * WalksyLibPanelScreen.openModTeams. The links are built once in the constructor, which also fixes
 * the row height at header plus one line of pills plus bottom padding. Each frame lays the pills
 * out left to right on that single line and stops at the first one that does not fit. Presses go
 * to the button under the pointer and releases go to every armed button. With no mods, a footnote
 * message is drawn instead.
 */
package main.walksy.lib.core.gui.widget.options.types;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import main.walksy.lib.api.config.option.Option;
import main.walksy.lib.api.config.value.ModLinks;
import main.walksy.lib.core.WalksyLib;
import main.walksy.lib.core.gui.WalksyLibPanelScreen;
import main.walksy.lib.core.gui.style.Theme;
import main.walksy.lib.core.gui.style.Type;
import main.walksy.lib.core.gui.widget.WLButton;
import main.walksy.lib.core.gui.widget.options.OptionRowWidget;
import main.walksy.lib.core.gui.widget.options.RowContext;
import main.walksy.lib.core.gui.widget.options.control.TextFieldControl;
import main.walksy.lib.core.mods.Mod;
import main.walksy.lib.core.render.DevicePixels;
import main.walksy.lib.core.render.WLGraphics2D;
import main.walksy.lib.core.render.font.Fonts;
import main.walksy.lib.core.utils.ColorUtils;

import net.minecraft.class_11909;

public class ModLinksOptionWidget extends OptionRowWidget<ModLinks> {

    /**
     * Shared counter that gives each link's button its own fade key.
     */
    private static final AtomicLong FADE_KEYS = new AtomicLong(5_049_631L);

    private static final float PILL_GAP = 6f;

    private static final float PILL_HEIGHT = 20f;

    private static final float ICON_SIZE = 12f;
    private static final float PILL_INSET = 7f;
    private static final float PILL_ICON_GAP = 5f;

    /**
     * Corner radius as a fraction of pill height, so a pill 20 high gets a radius of 7.
     */
    private static final float PILL_CORNER_RATIO = 0.35f;

    private static final float BOTTOM_PADDING = 4f;

    private static final String EMPTY_TEXT = "No mods are using teams yet";
    private static final float EMPTY_TEXT_SIZE = Type.FOOTNOTE.size();

    /**
     * One mod's pill. It caches the mod's display name and owns a button on layer 11 whose press
     * action opens that mod's teams panel.
     */
    private final class Link {
        private final Mod mod;
        private final String name;
        private final WLButton button;

        Link(final Mod mod) {
            this.mod = mod;
            this.name = mod.getContainer().getMetadata().getName();
            this.button = new WLButton(0, 0, 1, 1, "", b -> WalksyLibPanelScreen.openModTeams(mod));
            this.button.style().layer(11).fadeKey(FADE_KEYS.incrementAndGet());
        }

        /**
         * Inset on both sides, then icon, gap and text width, all scaled; at uiScale 1 this is 14
         * + 12 + 5 = 31 plus the name's width. Text size is the label size capped at 55% of pill
         * height, the same cap that extract applies to h.
         */
        float width(final float uiScale) {
            float textSize = Math.min(LABEL_SIZE * uiScale, pillHeight() * 0.55f);
            return 2 * PILL_INSET * uiScale + ICON_SIZE * uiScale + PILL_ICON_GAP * uiScale
                    + Fonts.SFPRO_DISPLAY.width(name, textSize);
        }

        void extract(final WLGraphics2D graphics, final float x, final float y, final float w, final float h,
                     final int mouseX, final int mouseY, final float dt, final float alpha,
                     final boolean available, final boolean hoverEnabled) {
            // Button bounds are rounded to whole units, and icon and text are placed from the
            // rounded position, so they line up with the drawn button and not with the float x.
            this.button.method_46421(Math.round(x));
            this.button.method_46419(Math.round(y));
            this.button.method_25358(Math.round(w));
            this.button.method_53533(Math.round(h));
            this.button.setCornerRadius(h * PILL_CORNER_RATIO);
            this.button.field_22763 = available;
            this.button.field_22764 = true;
            this.button.method_25350(alpha);

            // With hover off, the button is given CURSOR_AWAY coordinates, so it draws unhovered
            // even with the pointer over it.
            int mx = hoverEnabled ? mouseX : TextFieldControl.CURSOR_AWAY;
            int my = hoverEnabled ? mouseY : TextFieldControl.CURSOR_AWAY;
            graphics.widget(this.button, mx, my, dt);

            float s = uiScale;
            float iconSize = ICON_SIZE * s;
            // Pin the icon box in continuous space; the drawn icon is pixel-snapped
            // against the same spot so its outer edge lands on a device pixel.
            float iconX = this.button.method_46426() + PILL_INSET * s;
            float iconY = this.button.method_46427() + (h - iconSize) / 2f;
            float textSize = Math.min(LABEL_SIZE * s, h * 0.55f);
            float textX = iconX + iconSize + PILL_ICON_GAP * s;
            // The baseline sits at the pill's middle plus half of 0.70 of the text size.
            float baseline = this.button.method_46427() + h / 2f + textSize * 0.70f * 0.5f;
            // Icon and name are drawn inside stretchContent; the icon is drawn with white at the
            // row alpha, and its corners are rounded by 3 scaled units.
            this.button.stretchContent(() -> {
                graphics.blitRounded(mod.getModIcon(),
                        DevicePixels.snapX(iconX, graphics.pose()),
                        DevicePixels.snapY(iconY, graphics.pose()),
                        0.0f, 0.0f, iconSize, iconSize, 12, 12, 12, 12,
                        ColorUtils.withAlpha(0xFFFFFFFF, alpha), 3f * s);
                Fonts.SFPRO_DISPLAY.extract(graphics, name, textX,
                        Fonts.SFPRO_DISPLAY.topForBaseline(baseline, textSize), textSize,
                        ColorUtils.withAlpha(available ? Theme.get().label() : Theme.get().tertiaryLabel(), alpha));
            });
        }
    }

    /**
     * Kept in usingMods iteration order and filled only in the constructor.
     */
    private final List<Link> links = new ArrayList<>();

    public ModLinksOptionWidget(Option<ModLinks> option, RowContext ctx, int x, int y, int w, int h) {
        super(option, ctx, x, y, w, h);
        // Only the map's keys are used here; the option values are ignored.
        for (Map.Entry<Mod, Option<?>> entry : WalksyLib.getInstance().getGlobalTeams().usingMods().entrySet()) {
            links.add(new Link(entry.getKey()));
        }
        recomputeHeight();
    }

    private float headerHeight() {
        return rowLabelHeight();
    }

    private float pillHeight() {
        return PILL_HEIGHT * uiScale;
    }

    /**
     * At uiScale 1 this is header + 20 + 4, rounded to a whole height.
     */
    private void recomputeHeight() {
        method_53533(Math.round(headerHeight() + pillHeight() + BOTTOM_PADDING * uiScale));
    }

    @Override
    protected void extractControl(WLGraphics2D graphics, int mouseX, int mouseY, float dt, float alpha, boolean available) {
        float y = method_46427() + headerHeight();
        float h = pillHeight();

        // With no mods, the message is centred vertically in the band a pill would use and inset 8
        // scaled units from the left.
        if (links.isEmpty()) {
            float textSize = EMPTY_TEXT_SIZE * uiScale;
            float baseline = y + h / 2f + textSize * 0.59043f * 0.50f;
            Fonts.SFPRO_DISPLAY.extract(graphics, EMPTY_TEXT, method_46426() + 8f * uiScale,
                    Fonts.SFPRO_DISPLAY.topForBaseline(baseline, textSize),
                    textSize, ColorUtils.withAlpha(Theme.get().tertiaryLabel(), alpha));
            return;
        }

        // One hover flag covers all pills; it is off when the row is unavailable or an overlay
        // covers the pointer.
        boolean hoverEnabled = available && !coveredByOverlay(mouseX, mouseY);
        float x = method_46426() + 8f * uiScale;
        float gap = PILL_GAP * uiScale;
        float right = method_46426() + method_25368() - 8f * uiScale;
        // Pills not drawn this frame take no clicks.
        links.forEach(link -> link.button.field_22764 = false);

        for (Link link : links) {
            float w = link.width(uiScale);

            // A pill that would cross the right edge ends the line, and it and the pills after it
            // stay hidden. The x test lets the first pill draw even if it alone is too wide. With
            // 200 units of room, pills 80 wide with a gap of 6 start at 0, 86 and 172, and the
            // third would end at 252, so the loop stops.
            if (x + w > right && x > method_46426() + 8f * uiScale) {
                break;
            }

            link.extract(graphics, x, y, w, h, mouseX, mouseY, dt, alpha, available, hoverEnabled);
            x += w + gap;
        }
    }

    @Override
    public boolean method_25402(class_11909 event, boolean doubleClick) {
        // Only presses with method_74245 of 0 on an interactive row are handled; the press goes to
        // the first button that contains the point, and that button's result is returned.
        if (event.method_74245() != 0 || !isInteractive()) return false;
        for (Link link : links) {
            if (link.button.method_25405(event.comp_4798(), event.comp_4799())) {
                return link.button.method_25402(event, doubleClick);
            }
        }
        return false;
    }

    @Override
    public boolean method_25406(class_11909 event) {
        boolean handled = false;
        // Releases go to every armed button, not only one under the pointer, so a press that moved
        // off its pill still gets its release. Looping over a copy keeps the loop unaffected if
        // links changes during a button's callback.
        for (Link link : List.copyOf(links)) {
            if (link.button.isArmed()) {
                link.button.method_25406(event);
                handled = true;
            }
        }
        return handled;
    }

}
