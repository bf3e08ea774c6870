/*
 * Popover that lets the user edit an item's data as SNBT text, with a status line and Revert and
 * Apply buttons below a multiline editor. The text is read once from the spec at construction and
 * kept as the baseline for Revert. Apply first parses the text into a copy of the current spec,
 * and only if that succeeds does it pass the same text through the edit callback and ask the host
 * to close. extract draws three sections from top to bottom (title row, editor, then status and
 * buttons), each with its own staggered entry animation. The input methods send clicks, drags,
 * scrolls and keys to the buttons or the editor.
 */
package main.walksy.lib.core.gui.widget.options.popover;

import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Supplier;

import main.walksy.lib.api.config.value.ItemSpec;
import main.walksy.lib.core.gui.animation.Materialize;
import main.walksy.lib.core.gui.modal.PopoverHost;
import main.walksy.lib.core.gui.style.PopoverStyle;
import main.walksy.lib.core.gui.style.Type;
import main.walksy.lib.core.gui.widget.MultilineTextEditor;
import main.walksy.lib.core.gui.widget.WLButton;
import main.walksy.lib.core.gui.widget.options.OptionRowWidget;
import main.walksy.lib.core.render.WLGraphics2D;
import main.walksy.lib.core.render.font.Fonts;
import main.walksy.lib.core.render.glass.api.GlassStyle;
import main.walksy.lib.core.utils.ColorUtils;

import net.minecraft.class_11905;
import net.minecraft.class_11908;
import net.minecraft.class_11909;

import org.joml.Matrix3x2fStack;

public final class NbtEditorPopover implements PopoverHost.PopoverContent {

    public static final float WIDTH = 300;
    public static final float HEIGHT = 260;
    /**
     * Lower bound used by limitWidth, in unscaled units, so the cap can never shrink the popover
     * below 170 times uiScale.
     */
    public static final float MIN_WIDTH = 170;

    /**
     * Together PAD, BUTTON_H, BUTTON_GAP and STATUS_H reserve 58 unscaled units at the bottom for
     * the status line and buttons; see editorBottom.
     */
    private static final float PAD = 14, BUTTON_H = 16, BUTTON_GAP = 6, STATUS_H = 22, TITLE_GAP = 8;
    private static final float TEXT_SIZE = 7.5f;
    /**
     * Number of staggered sections in extract; indices 0 to 2 are passed to Materialize.stagger.
     */
    private static final int SECTIONS = 3;

    private final Supplier<ItemSpec> spec;
    /**
     * The popover never writes to the item itself; it hands this callback a function that applies
     * the SNBT text to whatever item it is given.
     */
    private final Consumer<Consumer<ItemSpec>> edit;
    private final Runnable requestClose;
    private final Supplier<GlassStyle> originStyle;
    private final float uiScale;
    private final int panelLayer;

    private final MultilineTextEditor editor;
    private final WLButton applyButton;
    private final WLButton resetButton;

    /**
     * Null means there is no message, and extractStatus then shows the hint line instead.
     */
    private String status;
    private boolean statusIsError;
    /**
     * Text present at construction, which is empty when no SNBT was available; Revert restores it,
     * and the Revert button is enabled only while the text differs from it.
     */
    private final String original;

    private BiConsumer<WLGraphics2D, Float> triggerHandoff;
    /**
     * Cap on preferredWidth; it stays unlimited until limitWidth is called.
     */
    private int widthLimit = Integer.MAX_VALUE;
    private PopoverStyle style;

    public NbtEditorPopover(Supplier<ItemSpec> spec, Consumer<Consumer<ItemSpec>> edit,
                            Runnable requestClose, Supplier<GlassStyle> originStyle,
                            float uiScale, int panelLayer, long fadeKeyBase) {
        this.spec = spec;
        this.edit = edit;
        this.requestClose = requestClose;
        this.originStyle = originStyle;
        this.uiScale = uiScale;
        this.panelLayer = panelLayer;

        // A null spec and a null SNBT string both give an empty editor and the error status set
        // below.
        String snbt = spec.get() == null ? null : spec.get().toSnbt();
        this.original = snbt == null ? "" : snbt;
        this.editor = new MultilineTextEditor(original);
        this.editor.setFocused(true);

        // This error is set only at construction; it remains until Revert clears it or Apply
        // replaces it.
        if (snbt == null) {
            status = "NBT editing is unavailable right now";
            statusIsError = true;
        }

        this.applyButton = new WLButton(0, 0, 1, 1, "Apply", b -> apply());
        this.resetButton = new WLButton(0, 0, 1, 1, "Revert", b -> {
            // The status is cleared along with the text so that an earlier parse error does not
            // stay on screen.
            editor.setText(original);
            status = null;
            statusIsError = false;
        });

        // Apply gets fadeKeyBase and Revert gets fadeKeyBase + 1, and both sit two layers above
        // the panel.
        int i = 0;
        for (WLButton b : new WLButton[]{applyButton, resetButton}) {
            b.style().layer(panelLayer + 2).fadeKey(fadeKeyBase + i++).refractionThickness(4);
        }
    }

    public NbtEditorPopover withTriggerHandoff(BiConsumer<WLGraphics2D, Float> drawer) {
        this.triggerHandoff = drawer;
        return this;
    }

    public NbtEditorPopover limitWidth(int maxWidth) {
        // The cap never drops below the scaled minimum; with uiScale 1.5, limitWidth(200) stores
        // max(255, 200) = 255.
        this.widthLimit = Math.max(Math.round(MIN_WIDTH * s()), maxWidth);
        return this;
    }

    @Override
    public boolean hasTriggerHandoff() {
        return triggerHandoff != null;
    }

    @Override
    public void extractTriggerHandoff(WLGraphics2D graphics, float handoff) {
        if (triggerHandoff != null) triggerHandoff.accept(graphics, handoff);
    }

    private void apply() {
        // The spec is read again at click time rather than taken from the constructor, so a slot
        // that has since been emptied gets an error message.
        ItemSpec s = spec.get();
        if (s == null) {
            status = "The slot is empty";
            statusIsError = true;
            return;
        }

        // The text is parsed into a throwaway copy first, so malformed text reports its error
        // without touching the real item; a null return from applySnbt means success.
        ItemSpec probe = s.copy();
        String error = probe.applySnbt(editor.getText());
        if (error != null) {
            status = error;
            statusIsError = true;
            return;
        }

        // The same text is applied to the real item only after the copy accepted it; statusIsError
        // may remain true, but extractStatus ignores it while status is null.
        edit.accept(item -> item.applySnbt(editor.getText()));
        status = null;

        // When requestClose is null the popover stays open and shows the hint line.
        if (requestClose != null) requestClose.run();
    }

    private float s() {
        return uiScale;
    }

    @Override
    public int preferredWidth() {
        // For example, WIDTH 300 at uiScale 1.2 gives 360, which is then capped by widthLimit.
        return Math.min(Math.round(WIDTH * s()), widthLimit);
    }

    @Override
    public int preferredHeight() {
        return Math.round(HEIGHT * s());
    }

    public NbtEditorPopover style(PopoverStyle style) {
        this.style = style;
        return this;
    }

    @Override
    public PopoverStyle style() {
        return style == null ? PopoverStyle.getDefault() : style;
    }

    @Override
    public GlassStyle originStyle() {
        return originStyle == null ? null : originStyle.get();
    }

    @Override
    public boolean bridged() {
        return false;
    }

    @Override
    public float lensScale() {
        return 0.6f;
    }

    private float titleTop(int y) {
        float titleSize = OptionRowWidget.LABEL_SIZE * s();
        // The baseline sits PAD below the top plus a cap height of 0.59043 times the size, and
        // topForBaseline turns that baseline back into a top coordinate for drawing.
        float titleY = y + PAD * s() + titleSize * 0.59043f;
        return Fonts.SFPRO_DISPLAY.topForBaseline(titleY, titleSize);
    }

    private float editorTop(int y) {
        // The editor starts one title size plus TITLE_GAP below the top of the title.
        return titleTop(y) + OptionRowWidget.LABEL_SIZE * s() + TITLE_GAP * s();
    }

    private float editorBottom(int y, int h) {
        // For example, with y 0, h 260 and scale 1 this gives 260 - 14 - 16 - 6 - 22 = 202;
        // statusTop is then 206 and buttonsTop is 230.
        return y + h - PAD * s() - BUTTON_H * s() - BUTTON_GAP * s() - STATUS_H * s();
    }

    private float statusTop(int y, int h) {
        return editorBottom(y, h) + 4 * s();
    }

    private float buttonsTop(int y, int h) {
        return y + h - PAD * s() - BUTTON_H * s();
    }

    @Override
    public void extract(WLGraphics2D graphics, int x, int y, int w, int h, int mx, int my, float dt, float p) {
        float s = s();
        Matrix3x2fStack pose = graphics.pose();
        float cx = x + w / 2f;
        float x0 = x + PAD * s;
        float x1 = x + w - PAD * s;

        float titleSize = OptionRowWidget.LABEL_SIZE * s;
        float tt = titleTop(y);
        // Section 0: the title and the item name share one entry transform centred on the title
        // line, and the returned alpha fades their colours.
        float a = Materialize.enter(pose, Materialize.stagger(p, 0, SECTIONS), cx, tt + titleSize / 2f, s);
        Fonts.SFPRO_DISPLAY_BOLD.extract(graphics, "NBT", x0, tt, titleSize,
                ColorUtils.withAlpha(OptionRowWidget.labelColor(), a));

        // The item name is right-aligned and truncated to the width left after the title and an
        // 8-unit gap, and it is skipped when the slot is empty.
        ItemSpec current = spec.get();
        if (current != null) {
            float subSize = Type.FOOTNOTE.size() * s;
            float titleW = Fonts.SFPRO_DISPLAY_BOLD.width("NBT", titleSize);
            String name = Fonts.SFPRO_DISPLAY.truncate(current.itemDisplayName(), subSize,
                    Math.max(0, x1 - x0 - titleW - 8 * s));
            float nameW = Fonts.SFPRO_DISPLAY.width(name, subSize);
            Fonts.SFPRO_DISPLAY.extract(graphics, name, x1 - nameW,
                    Fonts.SFPRO_DISPLAY.topForBaseline(tt + titleSize * 0.8f, subSize),
                    subSize, ColorUtils.withAlpha(style().tertiaryLabel(), a));
        }
        Materialize.exit(pose);

        float et = editorTop(y);
        float eb = editorBottom(y, h);
        a = Materialize.enter(pose, Materialize.stagger(p, 1, SECTIONS), cx, (et + eb) / 2f, s);
        // The editor's height never goes below 10 even when h is too small for the reserved bottom
        // area; dt is divided by 20 here but reaches extractButtons unchanged.
        editor.extract(graphics, x0, et, x1 - x0, Math.max(10f, eb - et), mx, my, dt / 20f, a, TEXT_SIZE * s, s);
        Materialize.exit(pose);

        // Section 2 centres its transform on the button row, so the status line and the buttons
        // animate as one group.
        a = Materialize.enter(pose, Materialize.stagger(p, 2, SECTIONS), cx, buttonsTop(y, h) + BUTTON_H * s / 2f, s);
        extractStatus(graphics, x0, x1, statusTop(y, h), a);
        extractButtons(graphics, x0, x1, buttonsTop(y, h), mx, my, dt, a);
        Materialize.exit(pose);
    }

    private void extractStatus(WLGraphics2D graphics, float x0, float x1, float y, float a) {
        float s = s();
        float size = Type.FOOTNOTE.size() * s;
        // Colours: tertiary for the hint, destructive for errors, and accent for any other
        // message.
        String line = status != null ? status : "Edit and press Apply.";
        int color = status == null ? style().tertiaryLabel()
                : statusIsError ? style().destructive() : style().accent();
        float lineH = size * 1.25f;
        int shown = 0;
        // Text is wrapped to the column width and cut off after two lines, so a long parse error
        // shows only its start; each line is 1.25 times the font size below the one before.
        for (String l : Fonts.SFPRO_DISPLAY.wrap(line, size, x1 - x0)) {
            if (shown >= 2) break;
            Fonts.SFPRO_DISPLAY.extract(graphics, l, x0,
                    Fonts.SFPRO_DISPLAY.topForBaseline(y + size + shown * lineH, size),
                    size, ColorUtils.withAlpha(color, a));
            shown++;
        }
    }

    private void extractButtons(WLGraphics2D graphics, float x0, float x1, float y, int mx, int my, float dt, float a) {
        float s = s();
        float h = BUTTON_H * s;
        float gap = BUTTON_GAP * s;
        // The row splits into two equal halves with a gap between them, Revert on the left and
        // Apply on the right.
        float half = (x1 - x0 - gap) / 2f;
        layout(resetButton, x0, y, half, h, a);
        layout(applyButton, x0 + half + gap, y, half, h, a);
        // This flag is recomputed every frame, and mouseClicked checks it before forwarding a
        // click to Revert.
        resetButton.field_22763 = !editor.getText().equals(original);

        graphics.widget(resetButton, mx, my, dt);
        graphics.widget(applyButton, mx, my, dt);
    }

    private void layout(WLButton b, float x, float y, float w, float h, float a) {
        // Coordinates are rounded to whole pixels, and width and height are clamped to at least 1
        // before they are passed to the button.
        b.method_46421(Math.round(x));
        b.method_46419(Math.round(y));
        b.method_25358(Math.max(1, Math.round(w)));
        b.method_53533(Math.max(1, Math.round(h)));
        b.method_25350(a);
        // The corner radius is 35% of the shorter side, and the text size is 46% of the height but
        // at least the CAPTION2 size.
        b.setCornerRadius(Math.min(w, h) * 0.35f);
        b.setTextSize(Math.max(Type.CAPTION2.size() * s(), h * 0.46f));
    }

    @Override
    public boolean mouseClicked(class_11909 event, boolean doubleClick, int x, int y, int w, int h) {
        // Events whose method_74245 is not 0 are declined with false so that the host can handle
        // them.
        if (event.method_74245() != 0) return false;
        // Apply is checked first, then Revert only while it is enabled, then the editor; a click
        // on either button takes focus away from the editor.
        if (applyButton.method_25405(event.comp_4798(), event.comp_4799())) {
            editor.setFocused(false);
            applyButton.method_25348(event, doubleClick);
            return true;
        }
        if (resetButton.field_22763 && resetButton.method_25405(event.comp_4798(), event.comp_4799())) {
            editor.setFocused(false);
            resetButton.method_25348(event, doubleClick);
            return true;
        }
        if (editor.isOver(event.comp_4798(), event.comp_4799())) {
            editor.mouseClicked(event, doubleClick);
            return true;
        }
        // A click anywhere else still returns true, so the popover consumes it, but the editor
        // loses focus.
        editor.setFocused(false);
        return true;
    }

    @Override
    public boolean mouseDragged(class_11909 event, double dragX, double dragY, int x, int y, int w, int h) {
        return editor.mouseDragged(event, dragX, dragY);
    }

    @Override
    public boolean mouseReleased(class_11909 event) {
        // Every release goes to both buttons and the editor wherever the pointer is, and returning
        // false lets the host handle it as well.
        applyButton.method_25357(event);
        resetButton.method_25357(event);
        editor.mouseReleased();
        return false;
    }

    @Override
    public boolean mouseScrolled(double mx, double my, double hx, double vy, int x, int y, int w, int h) {
        return editor.mouseScrolled(vy);
    }

    @Override
    public boolean keyPressed(class_11908 keyInput) {
        return editor.keyPressed(keyInput);
    }

    @Override
    public boolean charTyped(class_11905 event) {
        return editor.charTyped(event);
    }
}
