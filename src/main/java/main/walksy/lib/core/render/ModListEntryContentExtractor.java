package main.walksy.lib.core.render;

import com.terraformersmc.modmenu.gui.widget.ModListWidget;
import com.terraformersmc.modmenu.util.mod.Mod;

import main.walksy.lib.core.gui.liquid.LiquidRect;
import main.walksy.lib.core.gui.widget.ResetButton;
import main.walksy.lib.core.render.glass.api.GlassStyle;
import main.walksy.lib.core.utils.MathUtils;

/**
 * Draws a dependent mod's Mod Menu entry highlight as glass, underneath the entry's own content:
 * full while the entry is selected, faint while hovered. The panel opened from the entry grows out
 * of the same rect and material.
 */
public final class ModListEntryContentExtractor {

    /** The entry glass; the panel's opening transition starts from it. Shared: copy before mutating. */
    public static final GlassStyle STYLE = ResetButton.knobStyle(10);

    private static final float INSET = 2f;
    private static final float CORNER = 6f;
    private static final float SPEED = 14f;
    /** Opacity of the glass over a hovered entry that is not selected. */
    private static final float HOVER_OPACITY = 0.45f;

    private final long fadeKey;
    private float hoverAnim;
    private float selectAnim;

    public ModListEntryContentExtractor(Mod mod, ModListWidget list) {
        // The key depends only on the mod id, so every extractor for the same mod shares one fade
        // entry.
        this.fadeKey = 0x30D11570000L + (mod.getId().hashCode() & 0xFFFFL);
    }

    /** Draws the highlight for an entry spanning the given edges. */
    public void extract(WLGraphics2D graphics, int left, int top, int right, int bottom,
                        boolean hovered, boolean selected, float delta) {
        float dt = WLRenderSystem.frameDeltaSeconds();
        this.hoverAnim = MathUtils.approach(this.hoverAnim, hovered ? 1f : 0f, SPEED, dt);
        this.selectAnim = MathUtils.approach(this.selectAnim, selected ? 1f : 0f, SPEED, dt);
        // Selection shows fully; hover alone reaches at most 0.45. Example: hovered and
        // unselected, once eased, gives max(0, 1 * 0.45) = 0.45.
        float opacity = Math.max(this.selectAnim, this.hoverAnim * HOVER_OPACITY);
        // Skipping near-zero opacity stops drawing once both animations have settled at 0.
        if (opacity <= 0.001f) return;
        LiquidRect rect = highlightRect(left, top, right, bottom);
        // The copy from scaled(1f) keeps the shared STYLE unchanged when the fade key and opacity
        // are set.
        graphics.glass()
                .dimensions(rect.x(), rect.y(), rect.width(), rect.height())
                .cornerRadius(rect.cornerRadius())
                .style(STYLE.scaled(1f).fadeKey(this.fadeKey).opacity(opacity))
                .hover(this.hoverAnim)
                .extract();
    }

    /** The rect the highlight is drawn in: the entry edges, grown slightly. */
    public static LiquidRect highlightRect(int left, int top, int right, int bottom) {
        // Example: edges 10, 20, 110, 40 give x 8, y 18, width 104 and height 24, with corner
        // radius 6.
        return new LiquidRect(left - INSET, top - INSET, right - left + 2 * INSET, bottom - top + 2 * INSET, CORNER);
    }
}
