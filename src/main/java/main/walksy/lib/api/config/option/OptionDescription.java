/*
 * Holds an option's help: either text supplied on demand or a callback that draws into a Panel
 * with WLGraphics2D. Each factory sets exactly one of the two and records which one in Type, so
 * readers check getType before using the getter that is non-null for it.
 */
package main.walksy.lib.api.config.option;

import java.util.function.BiConsumer;
import java.util.function.Supplier;

import main.walksy.lib.core.render.WLGraphics2D;

public final class OptionDescription {

    private final Type type;
    private final BiConsumer<WLGraphics2D, Panel> renderer;
    private final Supplier<String> text;

    /**
     * Private, so only the two factories can create instances, and each sets just one of renderer
     * and text.
     */
    private OptionDescription(Type type, BiConsumer<WLGraphics2D, Panel> renderer, Supplier<String> text) {
        this.type = type;
        this.renderer = renderer;
        this.text = text;
    }

    public static OptionDescription ofRender2D(BiConsumer<WLGraphics2D, Panel> renderer) {
        return new OptionDescription(Type.RENDER, renderer, null);
    }

    public static OptionDescription ofText(Supplier<String> text) {
        return new OptionDescription(Type.TEXT, null, text);
    }

    public Type getType() {
        return type;
    }

    public BiConsumer<WLGraphics2D, Panel> getRenderer() {
        return renderer;
    }

    public Supplier<String> getText() {
        return text;
    }

    public enum Type { RENDER, TEXT }

    /**
     * Screen rectangle given to a render callback; endX and endY give the far edges, so x 10 and
     * width 50 end at 60.
     */
    public record Panel(int x, int y, int width, int height) {

        public int endX() {
            return x + width;
        }

        public int endY() {
            return y + height;
        }
    }
}
