/*
 * Shows an option's string value in a single-line text field placed right of the row label and
 * centred in the label band. Each frame the field is resynced from the option, and edits go back
 * through option::setValue. Drag, key and character events reach the field only while it has
 * focus, which a button-0 click inside it grants and a button-0 click elsewhere or losing row
 * focus removes.
 */
package main.walksy.lib.core.gui.widget.options.types;

import java.util.concurrent.atomic.AtomicLong;

import main.walksy.lib.api.config.option.Option;
import main.walksy.lib.core.gui.widget.SearchBar;
import main.walksy.lib.core.gui.widget.options.OptionRowWidget;
import main.walksy.lib.core.gui.widget.options.RowContext;
import main.walksy.lib.core.gui.widget.options.control.TextFieldControl;
import main.walksy.lib.core.render.WLGraphics2D;

import net.minecraft.class_11905;
import net.minecraft.class_11908;
import net.minecraft.class_11909;

/**
 * Control for an {@link Option} of type {@link String} — a single-line text field.
 *
 * <p>It uses the shared {@link TextFieldControl} with the search bar's default style,
 * and hands edits back to the option through its setter.
 */
public class StringOptionWidget extends OptionRowWidget<String> {

    /**
     * Static and atomic, so each widget built here takes a distinct fade key, even across threads.
     */
    private static final AtomicLong FADE_KEYS = new AtomicLong(5_743_536L);

    private final TextFieldControl field;

    public StringOptionWidget(Option<String> option, RowContext ctx, int x, int y, int width, int totalHeight) {
        super(option, ctx, x, y, width, totalHeight);
        this.field = new TextFieldControl(
                option.getValue(),
                option::setValue,
                (String) null,
                SearchBar.defaultStyle().fadeKey(FADE_KEYS.incrementAndGet()),
                uiScale);
    }

    @Override
    protected void extractControl(WLGraphics2D graphics, int mouseX, int mouseY, float deltaSeconds,
                                  float alpha, boolean available) {
        // Resyncs every frame so changes made to the option elsewhere show in the field.
        field.syncText(option.getValue());

        float h = rowLabelHeight() * TextFieldControl.ROW_HEIGHT_RATIO;
        // Centres the field in the label band; e.g. label height 20 and a ratio of 0.7 give h 14
        // and y three pixels below the row top.
        float y = method_46427() + (rowLabelHeight() - h) / 2f;
        float x = controlAreaX();
        // Field runs from the control area to 8 scaled pixels before the row's right edge.
        float w = method_46426() + method_25368() - 8f * uiScale - x;

        // The last flag is false when the row is unavailable or an overlay covers the pointer.
        field.extract(graphics, x, y, w, h, mouseX, mouseY, deltaSeconds, alpha,
                available, available && !coveredByOverlay(mouseX, mouseY));
    }

    @Override
    public boolean method_25402(class_11909 event, boolean doubleClick) {
        if (event.method_74245() != 0 || !isInteractive()) return false;
        if (field.isOver(event.comp_4798(), event.comp_4799())) {
            field.setFocused(true);
            field.clicked(event, doubleClick);
            return true;
        }
        // A button-0 click outside the field drops focus; other buttons and non-interactive rows
        // return before this and leave focus unchanged.
        field.setFocused(false);
        return false;
    }

    @Override
    public boolean method_25403(class_11909 event, double dragX, double dragY) {
        return field.isFocused() && field.dragged(event, dragX, dragY);
    }

    @Override
    public boolean method_25404(class_11908 event) {
        return field.isFocused() && field.keyPressed(event);
    }

    @Override
    public boolean method_25400(class_11905 event) {
        return field.isFocused() && field.charTyped(event);
    }

    @Override
    public void method_25365(boolean focused) {
        super.method_25365(focused);
        // Losing row focus also unfocuses the field, so key and character events stop reaching it.
        if (!focused) field.setFocused(false);
    }
}
