package main.walksy.lib.core.hud;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import main.walksy.lib.api.config.option.Option;
import main.walksy.lib.api.hud.HudElement;
import main.walksy.lib.core.WalksyLib;
import main.walksy.lib.core.gui.WLScreen;
import main.walksy.lib.core.gui.style.Theme;
import main.walksy.lib.core.platform.WLClient;
import main.walksy.lib.core.render.WLGraphics2D;
import main.walksy.lib.core.utils.ColorUtils;

import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_437;

import org.jetbrains.annotations.Nullable;

/**
 * Editor for one {@link HudSpace}: every element of the space is drawn at its working position
 * with an outline and can be dragged with the left mouse button. Closing writes the positions to
 * the owning mod's extra data, saves all mods and returns to the screen it was opened from.
 */
public final class HudEditScreen extends WLScreen {

    private static final int DIM = 0x66000000;
    private static final float OUTLINE = 1f;

    private final @Nullable class_437 parent;
    private final HudSpace space;
    /** Working top-left corners in GUI units; filled on the first frame, when the GUI size is known. */
    private final Map<Option<?>, float[]> positions = new LinkedHashMap<>();
    private float guiW, guiH;

    /**
     * Set from a press on an element and cleared on release. Only then do drags move anything.
     */
    private @Nullable Option<?> dragged;
    /**
     * Offset of the press from the element's corner, so dragging does not snap the corner to the
     * cursor.
     */
    private float grabX, grabY;

    public HudEditScreen(@Nullable class_437 parent, HudSpace space) {
        super(class_2561.method_43470("Edit HUD"));
        this.parent = parent;
        this.space = space;
    }

    /** The space being edited. */
    public HudSpace space() {
        return space;
    }

    @Override
    protected void renderFrame(WLGraphics2D graphics, int mouseX, int mouseY, float delta) {
        // Read every frame, because the window can be resized while editing.
        guiW = graphics.context().guiWidth();
        guiH = graphics.context().guiHeight();
        for (Option<?> option : space.getOptions()) {
            // Seeded once per option from the stored or default place. Options added to the space
            // later are seeded on the frame they first appear.
            float[] p = positions.computeIfAbsent(option, o -> space.position(o, guiW, guiH));
            // Re-clamped every frame, so after a resize to a smaller window the elements are
            // pulled back on screen.
            clampInto(option.getHudElement(), p);
        }
        graphics.fill(0, 0, guiW, guiH, DIM, null);

        Theme theme = Theme.get();
        // While dragging, the dragged element stays highlighted even if the cursor leaves it.
        Option<?> hovered = dragged != null ? dragged : optionAt(mouseX, mouseY);
        for (Map.Entry<Option<?>, float[]> e : positions.entrySet()) {
            Option<?> option = e.getKey();
            HudElement element = option.getHudElement();
            float x = e.getValue()[0], y = e.getValue()[1];
            boolean on = HudSpace.isOn(option);
            // Elements that are off are still placed, shown only as their outline.
            if (on) element.render(graphics, x, y);
            int color = option == hovered ? theme.accent() : ColorUtils.withAlpha(theme.label(), on ? 0.6f : 0.3f);
            outline(graphics, x, y, element.width(), element.height(), color);
        }
    }

    private static void outline(WLGraphics2D g, float x, float y, float w, float h, int color) {
        g.fill(x - OUTLINE, y - OUTLINE, x + w + OUTLINE, y, color, null);
        g.fill(x - OUTLINE, y + h, x + w + OUTLINE, y + h + OUTLINE, color, null);
        g.fill(x - OUTLINE, y, x, y + h, color, null);
        g.fill(x + w, y, x + w + OUTLINE, y + h, color, null);
    }

    /** The topmost (last drawn) element under the point, or null. */
    private @Nullable Option<?> optionAt(double mx, double my) {
        // Draw order is insertion order. Walking it backwards makes the element drawn last win the
        // hit test.
        List<Option<?>> order = List.copyOf(positions.keySet());
        for (int i = order.size() - 1; i >= 0; i--) {
            Option<?> option = order.get(i);
            float[] p = positions.get(option);
            HudElement el = option.getHudElement();
            if (mx >= p[0] && mx < p[0] + el.width() && my >= p[1] && my < p[1] + el.height()) return option;
        }
        return null;
    }

    private void clampInto(HudElement element, float[] p) {
        // An element larger than the GUI is pinned at 0 rather than given a negative corner.
        p[0] = Math.max(0f, Math.min(p[0], Math.max(0f, guiW - element.width())));
        p[1] = Math.max(0f, Math.min(p[1], Math.max(0f, guiH - element.height())));
    }

    @Override
    public boolean method_25402(class_11909 event, boolean doubleClick) {
        if (event.method_74245() != 0) return false;
        dragged = optionAt(event.comp_4798(), event.comp_4799());
        if (dragged == null) return false;
        float[] p = positions.get(dragged);
        grabX = (float) event.comp_4798() - p[0];
        grabY = (float) event.comp_4799() - p[1];
        return true;
    }

    @Override
    public boolean method_25403(class_11909 event, double dragX, double dragY) {
        if (dragged == null) return false;
        float[] p = positions.get(dragged);
        p[0] = (float) event.comp_4798() - grabX;
        p[1] = (float) event.comp_4799() - grabY;
        clampInto(dragged.getHudElement(), p);
        return true;
    }

    @Override
    public boolean method_25406(class_11909 event) {
        // Reports the release as handled only when it ended a drag.
        boolean was = dragged != null;
        dragged = null;
        return was;
    }

    /** Saves the positions with the mod's values, then returns to the parent screen. */
    @Override
    public void method_25419() {
        // positions fills only after a frame has measured the GUI. Closing before any frame saves
        // nothing, so there is never a division by an unset size.
        if (!positions.isEmpty()) {
            space.savePositions(positions, guiW, guiH);
            WalksyLib.getInstance().saveAll();
        }
        WLClient.setScreen(parent);
    }
}
