package main.walksy.lib.core.gui.widget.options;

import java.util.List;

import main.walksy.lib.api.config.option.Option;
import main.walksy.lib.api.config.option.OptionDescription;
import main.walksy.lib.core.gui.WLScreen;
import main.walksy.lib.core.gui.liquid.LiquidRect;
import main.walksy.lib.core.gui.modal.PopoverHost;
import main.walksy.lib.core.gui.style.Theme;
import main.walksy.lib.core.gui.widget.ResetButton;
import main.walksy.lib.core.gui.widget.ScrollPanel;
import main.walksy.lib.core.gui.widget.WLWidget;
import main.walksy.lib.core.gui.widget.options.control.TextFieldControl;
import main.walksy.lib.core.render.WLGraphics2D;
import main.walksy.lib.core.render.WLRenderSystem;
import main.walksy.lib.core.render.font.Fonts;
import main.walksy.lib.core.utils.ColorUtils;
import main.walksy.lib.core.utils.MathUtils;

import net.minecraft.class_11909;

/**
 * Base of every option row. It draws the label on the left of the label line, a reset control
 * after it while the option differs from its default, the subclass's control
 * ({@link #extractControl}), then below the row's own height an extra band (subclass content such
 * as key conflicts) and the description. The stacked height is {@link #layoutHeight()}.
 *
 * <p>Geometry shared by all rows: content starts at {@code x + 8*uiScale}, controls end at
 * {@code x + width - 8*uiScale}, and the label line is {@code 22*uiScale} tall.
 */
public abstract class OptionRowWidget<T> extends WLWidget implements ScrollPanel.Row {

    /** Label text size at 1x. */
    public static final float LABEL_SIZE = 9f;
    /** Description text size at 1x. */
    protected static final float DESCRIPTION_SIZE = 7f;

    private static final float PAD = 8f;
    private static final float LABEL_LINE = 22f;
    private static final float LABEL_GAP = 12f;
    private static final float RESET_HEIGHT = 14f;
    private static final float RESET_TEXT = 7f;
    private static final String RESET_LABEL = "Reset";
    private static final float RESET_GAP = 5f;
    private static final float DESCRIPTION_LINE = 1.28f;
    private static final int MAX_DESCRIPTION_LINES = 3;
    private static final float RENDER_DESCRIPTION_HEIGHT = 40f;
    private static final float AVAILABILITY_SPEED = 10f;

    protected final Option<T> option;
    protected final RowContext ctx;
    protected final float uiScale;

    private final ResetButton resetButton;
    private float availabilityAnim;
    private float bandAlpha = 1f;

    protected OptionRowWidget(Option<T> option, RowContext ctx, int x, int y, int width, int height) {
        super(x, y, width, height);
        this.option = option;
        this.ctx = ctx;
        this.uiScale = WLScreen.uiScaleFactor();
        this.availabilityAnim = option.isAvailable() ? 1f : 0f;
        this.resetButton = new ResetButton(0, 0, 1, 1, RESET_LABEL, option::reset, 12);
        this.resetButton.setTextSize(RESET_TEXT * this.uiScale);
    }

    public static int labelColor() {
        return Theme.get().label();
    }

    protected static int disabledLabelColor() {
        return Theme.get().tertiaryLabel();
    }

    public Option<T> option() {
        return this.option;
    }

    /**
     * Draws the row: label, reset control, the subclass control, then the description. {@code dt}
     * handed to the control is in seconds.
     */
    @Override
    protected void extract(WLGraphics2D graphics, int mouseX, int mouseY, float delta) {
        float alpha = Math.max(0f, Math.min(1f, method_75798()));
        // Stored before the early return, so subclasses read 0 while the row is hidden.
        this.bandAlpha = alpha;
        if (alpha <= 0.001f || Fonts.SFPRO_DISPLAY == null) return;
        float dt = WLRenderSystem.frameDeltaSeconds();
        boolean available = this.option.isAvailable();
        // Eases towards 1 or 0 at AVAILABILITY_SPEED per second, so the label colour fades instead
        // of jumping.
        this.availabilityAnim = MathUtils.approach(this.availabilityAnim, available ? 1f : 0f, AVAILABILITY_SPEED, dt);

        extractLabel(graphics, alpha);
        extractReset(graphics, mouseX, mouseY, delta, alpha, available);
        extractControl(graphics, mouseX, mouseY, dt, alpha, available);
        extractDescription(graphics, alpha, available);
    }

    private void extractLabel(WLGraphics2D graphics, float alpha) {
        float size = LABEL_SIZE * this.uiScale;
        int color = ColorUtils.lerpColor(disabledLabelColor(), labelColor(), this.availabilityAnim);
        // The baseline sits half of 0.59043 × size below the label line's centre. At 1x, size 9
        // puts it about 11 + 2.66 = 13.66 px below the row top.
        float baseline = method_46427() + rowLabelHeight() / 2f + size * 0.59043f * 0.5f;
        Fonts.SFPRO_DISPLAY.extract(graphics, shownLabel(), labelX(),
                Fonts.SFPRO_DISPLAY.topForBaseline(baseline, size), size,
                ColorUtils.withAlpha(color, labelAlpha(alpha)));
    }

    /** The label, truncated to leave room for the reset slot before the control area. */
    private String shownLabel() {
        // The room is measured against controlAreaX, which uses the untruncated name. A long name
        // therefore pushes the control to the 60% cap and is cut to fit what is left. Negative
        // room clamps to 0.
        float room = controlAreaX() - LABEL_GAP * this.uiScale - resetSlot() - labelX();
        return Fonts.SFPRO_DISPLAY.truncate(this.option.getName(), LABEL_SIZE * this.uiScale, Math.max(0f, room));
    }

    private float labelX() {
        return method_46426() + PAD * this.uiScale;
    }

    /** Width reserved after the label for the reset control, whether or not it shows. */
    private float resetSlot() {
        // The slot is reserved whenever the option can reset, even while unchanged, so the label
        // and control keep their place when the reset control appears.
        return this.option.canReset() ? resetWidth() + RESET_GAP * this.uiScale : 0f;
    }

    private float resetWidth() {
        // Text width plus one control height, which leaves half a height of padding on each side
        // of the pill.
        return Fonts.SFPRO_DISPLAY.width(RESET_LABEL, RESET_TEXT * this.uiScale) + RESET_HEIGHT * this.uiScale;
    }

    /** A team list follows the global teams, so it is not the player's to reset. */
    private boolean showsReset() {
        return this.option.canReset() && this.option.hasChanged() && !this.option.isTeamList();
    }

    private void extractReset(WLGraphics2D graphics, int mouseX, int mouseY, float delta, float alpha, boolean available) {
        if (!showsReset()) return;
        float h = RESET_HEIGHT * this.uiScale;
        // Placed after the truncated label's drawn width and recomputed every frame.
        float x = labelX() + Fonts.SFPRO_DISPLAY.width(shownLabel(), LABEL_SIZE * this.uiScale) + RESET_GAP * this.uiScale;
        this.resetButton.method_46421(Math.round(x));
        this.resetButton.method_46419(Math.round(method_46427() + (rowLabelHeight() - h) / 2f));
        this.resetButton.method_25358(Math.round(resetWidth()));
        this.resetButton.method_53533(Math.round(h));
        this.resetButton.setCornerRadius(h / 2f);
        this.resetButton.field_22763 = available;
        this.resetButton.method_25350(alpha);
        // While an overlay is open the button gets the away cursor, so it shows no hover under a
        // popover.
        boolean hover = !coveredByOverlay(mouseX, mouseY);
        graphics.widget(this.resetButton, hover ? mouseX : TextFieldControl.CURSOR_AWAY,
                hover ? mouseY : TextFieldControl.CURSOR_AWAY, delta);
    }

    /** The reset control takes its clicks before the row's own handler. */
    @Override
    public boolean interceptClick(class_11909 event, boolean doubleClick) {
        // Short-circuits: the button only sees the click when it is shown, the row is interactive
        // and no overlay covers the point.
        return showsReset() && isInteractive()
                && !coveredByOverlay(event.comp_4798(), event.comp_4799())
                && this.resetButton.method_25402(event, doubleClick);
    }

    @Override
    public boolean interceptRelease(class_11909 event) {
        // Forwarded whether or not the reset control is currently shown.
        return ResetButton.release(this.resetButton, event);
    }

    /** Description, or the availability helper while unavailable; empty without either. */
    private List<String> descriptionLines() {
        String text = null;
        // While the option is unavailable, the helper text wins over the description. This matches
        // the condition in rendersDescription.
        if (!this.option.isAvailable() && this.option.getAvailabilityHelper() != null) {
            text = this.option.getAvailabilityHelper();
        } else {
            OptionDescription description = this.option.getDescription();
            if (description != null && description.getType() == OptionDescription.Type.TEXT && description.getText() != null) {
                text = description.getText().get();
            }
        }
        if (text == null || text.isBlank()) return List.of();
        // The width is floored at 1, so a very narrow row still wraps.
        List<String> lines = wrapAt(text, Math.max(1f, method_25368() - 2 * PAD * this.uiScale), DESCRIPTION_SIZE * this.uiScale);
        // Lines past the third are dropped. subList returns a view of the wrapped list.
        return lines.size() <= MAX_DESCRIPTION_LINES ? lines : lines.subList(0, MAX_DESCRIPTION_LINES);
    }

    private boolean rendersDescription() {
        OptionDescription description = this.option.getDescription();
        return description != null && description.getType() == OptionDescription.Type.RENDER
                && description.getRenderer() != null
                && (this.option.isAvailable() || this.option.getAvailabilityHelper() == null);
    }

    private float descriptionHeight() {
        if (rendersDescription()) return RENDER_DESCRIPTION_HEIGHT * this.uiScale;
        int lines = descriptionLines().size();
        // Example at 1x: two lines give 2 × 7 × 1.28 + 4 = 21.92 px. No lines give 0, with no
        // padding.
        return lines == 0 ? 0f : lines * DESCRIPTION_SIZE * this.uiScale * DESCRIPTION_LINE + 4f * this.uiScale;
    }

    private void extractDescription(WLGraphics2D graphics, float alpha, boolean available) {
        // Starts below the extra band, so a subclass band pushes the description down.
        float top = extraBandTop() + extraBandHeight();
        if (rendersDescription()) {
            int x = Math.round(labelX());
            int w = Math.round(method_25368() - 2 * PAD * this.uiScale);
            this.option.getDescription().getRenderer().accept(graphics,
                    new OptionDescription.Panel(x, Math.round(top), w, Math.round(RENDER_DESCRIPTION_HEIGHT * this.uiScale)));
            return;
        }
        float size = DESCRIPTION_SIZE * this.uiScale;
        // The description is dimmed to half alpha only when the option is unavailable and the
        // subclass allows dimming.
        float dim = !available && dimsDescription() ? 0.5f : 1f;
        int color = ColorUtils.withAlpha(Theme.get().secondaryLabel(), alpha * dim);
        float y = top;
        for (String line : descriptionLines()) {
            Fonts.SFPRO_DISPLAY.extract(graphics, line, labelX(),
                    Fonts.SFPRO_DISPLAY.topForBaseline(y + size * 0.8f, size), size, color);
            // The line pitch is 1.28 × size, which is 8.96 px at size 7.
            y += size * DESCRIPTION_LINE;
        }
    }

    /** Height stacked by the scroll panel: the row's own height, the extra band and the description. */
    @Override
    public int layoutHeight() {
        // Rounded once over the sum. For example, 30 + 0 + 21.92 gives 52.
        return Math.round(method_25364() + extraBandHeight() + descriptionHeight());
    }

    /** Per-frame control drawing; {@code dt} in seconds, {@code alpha} the row opacity. */
    protected abstract void extractControl(WLGraphics2D graphics, int mouseX, int mouseY, float dt, float alpha, boolean available);

    /** Whether the row accepts input now: active, visible and the option available. */
    protected boolean isInteractive() {
        return this.field_22763 && this.field_22764 && this.option.isAvailable();
    }

    /** True while a popover or other overlay covers the point. */
    protected boolean coveredByOverlay(double mouseX, double mouseY) {
        return this.ctx != null && this.ctx.host() != null && this.ctx.host().isOpen();
    }

    /** Eased 0..1 availability. */
    protected float availability() {
        return this.availabilityAnim;
    }

    /** Opacity of the row band this frame. */
    protected float bandAlpha() {
        return this.bandAlpha;
    }

    /** Height of the label line that controls centre in. */
    protected float rowLabelHeight() {
        return LABEL_LINE * this.uiScale;
    }

    /** Left edge of the control area, right of the label (between 42% and 60% of the row). */
    protected float controlAreaX() {
        float labelEnd = labelX() + Fonts.SFPRO_DISPLAY.width(this.option.getName(), LABEL_SIZE * this.uiScale)
                + resetSlot() + LABEL_GAP * this.uiScale;
        // Clamped to between 42% and 60% of the width. For x 0 and width 300, a label end at 80
        // gives 126, at 150 gives 150, and at 250 gives 180.
        return Math.max(method_46426() + method_25368() * 0.42f, Math.min(labelEnd, method_46426() + method_25368() * 0.6f));
    }

    /** Widest a control may be. */
    protected float controlAreaWidth() {
        // Runs to PAD before the right edge and is never negative.
        return Math.max(0f, method_46426() + method_25368() - PAD * this.uiScale - controlAreaX());
    }

    /** Pointer over the row card (its own height, without the bands below). */
    protected boolean isOverRow(double mouseX, double mouseY) {
        // Half-open bounds, so a point on the right or bottom edge is outside the row.
        return mouseX >= method_46426() && mouseX < method_46426() + method_25368()
                && mouseY >= method_46427() && mouseY < method_46427() + method_25364();
    }

    /** Whether the description dims while the option is unavailable. */
    protected boolean dimsDescription() {
        return true;
    }

    /** Alpha of the label the base draws. */
    protected float labelAlpha(float alpha) {
        return alpha;
    }

    /** Extra band below the row's own height, drawn by the subclass. */
    protected float extraBandHeight() {
        return 0f;
    }

    protected float extraBandTop() {
        return method_46427() + method_25364();
    }

    /** Word wrap with the row font; words wider than the width are cut between characters. */
    protected static List<String> wrapAt(String text, float width, float size) {
        // Empty until the font is loaded.
        return Fonts.SFPRO_DISPLAY == null ? List.of() : Fonts.SFPRO_DISPLAY.wrap(text, size, width);
    }

    /** Opens an anchored popover through the context; false when there is no host to open it. */
    protected boolean openPopover(LiquidRect anchor, PopoverHost.PopoverContent content) {
        if (this.ctx == null || this.ctx.onOpenPopoverAt() == null) return false;
        this.ctx.onOpenPopoverAt().accept(anchor, content);
        // True when there is no host to check, or when the host now shows this exact content
        // (reference comparison). False if the host shows something else.
        return this.ctx.host() == null || this.ctx.host().content() == content;
    }

    protected void closePopover() {
        if (this.ctx != null && this.ctx.onClosePopover() != null) this.ctx.onClosePopover().run();
    }
}
