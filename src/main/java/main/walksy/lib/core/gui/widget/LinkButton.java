package main.walksy.lib.core.gui.widget;

import main.walksy.lib.core.gui.style.Theme;
import main.walksy.lib.core.platform.WLClient;
import main.walksy.lib.core.render.WLGraphics2D;
import main.walksy.lib.core.render.texture.Icons;
import main.walksy.lib.core.utils.ColorUtils;

/**
 * Icon-only link tile: a {@link WLButton} with a centered {@link Icons} glyph that opens
 * its URL through {@link WLClient#openUri}. Square at {@code size}.
 */
public class LinkButton extends WLButton {

    /** Glyph size as a fraction of the tile. */
    private static final float ICON_RATIO = 0.55f;

    private final Icons.Icon icon;

    public LinkButton(int x, int y, int size, Icons.Icon icon, String url) {
        // The label is empty because the icon is the only content; the click handler opens the URL
        // it was built with.
        super(x, y, size, size, "", button -> WLClient.openUri(url), true);
        this.icon = icon;
    }

    @Override
    protected void extract(WLGraphics2D graphics, int mouseX, int mouseY, float partialTick) {
        // The button background is drawn first so the icon ends up on top of it.
        super.extract(graphics, mouseX, mouseY, partialTick);
        float alpha = Math.max(0f, Math.min(1f, this.method_75798()));
        if (alpha <= 0.001f) return;
        // The icon is sized from the shorter side, so it stays square and centred even on a
        // non-square tile.
        float size = Math.min(this.method_25368(), this.method_25364()) * ICON_RATIO;
        float x = this.method_46426() + (this.method_25368() - size) / 2f;
        float y = this.method_46427() + (this.method_25364() - size) / 2f;
        ResetButton.lift(false, () -> stretchContent(() -> this.icon.extract(graphics, x, y, size, ColorUtils.withAlpha(Theme.get().label(), alpha))));
    }
}
