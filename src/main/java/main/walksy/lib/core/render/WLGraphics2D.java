package main.walksy.lib.core.render;

import main.walksy.lib.core.render.element.WLElement;
import main.walksy.lib.core.render.element.WLElementKind;
import main.walksy.lib.core.render.element.WLRect;
import main.walksy.lib.core.render.element.WLShape;
import main.walksy.lib.core.render.glass.api.GlassStyle;

import net.minecraft.class_2960;
import net.minecraft.class_339;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix3x2f;
import org.joml.Matrix3x2fStack;

/**
 * The library's 2D drawing surface over one {@link GuiContext}. Fills, rounded blits and icons are
 * retained {@link WLElement}s with the current pose baked into their vertices; glass panels go to
 * {@link WLRenderSystem}'s queue. One instance is reused for as long as the game hands the same
 * GUI extractor, so it keeps no per-call state.
 */
public final class WLGraphics2D {
    private final GuiContext context;

    WLGraphics2D(GuiContext context) {
        this.context = context;
    }

    public GuiContext context() {
        return context;
    }

    /** The live GUI pose stack. */
    public Matrix3x2fStack pose() {
        return context.pose();
    }

    /** The current scissor in screen space, or null when none is set. */
    @Nullable
    public WLRect scissor() {
        return context.scissor();
    }

    /**
     * Queues a retained element: in the GUI's element list normally, or in the lifted stratum's own
     * pass while {@link ContentStratum#isTopActive() top} or {@link ContentStratum#isDevActive() dev}
     * content is being recorded.
     */
    public void submit(WLElement element) {
        // In the base stratum queueElement returns false, so the element goes to the GUI's own
        // list.
        if (!WLRenderSystem.queueElement(element)) {
            context.submit(element);
        }
    }

    public void widget(class_339 widget, int mouseX, int mouseY, float delta) {
        context.widget(widget, mouseX, mouseY, delta);
    }

    /** Starts one liquid-glass panel; {@link Glass#extract()} queues it. */
    public Glass glass() {
        // Each call returns a new description; nothing is queued until extract().
        return new Glass(this);
    }

    /** A solid rectangle between two corners, clipped by {@code clip} or else the current scissor. */
    public void fill(float x0, float y0, float x1, float y1, int argb, @Nullable WLRect clip) {
        // A given clip replaces the current scissor rather than intersecting with it.
        submit(WLShape.rect(WLElementKind.FLAT, null, clip != null ? clip : scissor(), pose(),
                x0, y0, x1, y1, 0F, 0F, 0F, 0F, argb));
    }

    /**
     * A rounded rectangle between two corners with one colour per corner, clockwise from the top
     * left (top left, top right, bottom right, bottom left).
     */
    public void fillRoundedGradient(float x0, float y0, float x1, float y1, int c0, int c1, int c2, int c3, float radius) {
        // The UVs span the full 0 to 1 range, since this kind samples no texture.
        submit(WLShape.rounded(WLElementKind.CORNER, null, scissor(), pose(), x0, y0, x1, y1, radius,
                0F, 0F, 1F, 1F, c0, c1, c2, c3));
    }

    /**
     * Draws a {@code regionWidth} x {@code regionHeight} region at (u, v) of a {@code textureWidth} x
     * {@code textureHeight} texture into (x, y, width, height) with rounded corners, tinted {@code argb}.
     * A null texture draws nothing.
     */
    public void blitRounded(@Nullable class_2960 texture, float x, float y, float u, float v, float width, float height,
                            int regionWidth, int regionHeight, int textureWidth, int textureHeight, int argb, float radius) {
        if (texture == null) {
            return;
        }
        // UVs are the region's edges over the texture size. Example: u 16, region 16, texture 64
        // gives 0.25 to 0.5. The region is stretched to width by height.
        submit(WLShape.rounded(WLElementKind.ROUNDED_TEXTURED, context.texture(texture), scissor(), pose(),
                x, y, x + width, y + height, radius,
                u / textureWidth, v / textureHeight, (u + regionWidth) / textureWidth, (v + regionHeight) / textureHeight,
                argb, argb, argb, argb));
    }

    /** Pushes a scissor covering the float corners (rounded outward), within the current one. */
    public void enableScissorWithin(float x0, float y0, float x1, float y1) {
        // Floor and ceil grow the box to whole pixels so partly covered pixels stay visible.
        // Example: 10.4 to 20.2 becomes 10 to 21.
        context.enableScissor((int) Math.floor(x0), (int) Math.floor(y0), (int) Math.ceil(x1), (int) Math.ceil(y1));
    }

    public void disableScissor() {
        context.disableScissor();
    }

    /**
     * One liquid-glass panel being described. Styles arrive already scaled to the UI scale. The
     * panel keeps the pose, scissor, style and layer of the moment {@link #extract()} is called.
     */
    public static final class Glass {
        /**
         * These fields are package-private so WLRenderSystem reads them when it draws.
         */
        final WLGraphics2D graphics;
        float x;
        float y;
        float width;
        float height;
        float radius;
        GlassStyle style;
        float hover;
        float focus;
        float warpX;
        float warpY;
        Matrix3x2f pose;
        @Nullable
        WLRect scissor;

        private Glass(WLGraphics2D graphics) {
            this.graphics = graphics;
        }

        public Glass dimensions(float x, float y, float width, float height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            return this;
        }

        public Glass cornerRadius(float radius) {
            this.radius = radius;
            return this;
        }

        public Glass style(GlassStyle style) {
            this.style = style;
            return this;
        }

        /** Eased hover amount (0..1) driving the hover chrome. */
        public Glass hover(float amount01) {
            this.hover = amount01;
            return this;
        }

        /** Eased focus amount (0..1) driving the focus lens. */
        public Glass focus(float amount01) {
            this.focus = amount01;
            return this;
        }

        /** Stretch toward the cursor, in pixels. */
        public Glass stretch(float warpX, float warpY) {
            this.warpX = warpX;
            this.warpY = warpY;
            return this;
        }

        /** Queues the panel with a copy of its style; an empty or fully transparent panel is dropped. */
        public void extract() {
            // Written as !(width > 0) so NaN sizes are rejected as well. A null style fails here.
            if (!(width > 0F) || !(height > 0F) || style.getOpacity() <= 0F) {
                return;
            }
            // The live stack keeps changing after this call, so the panel keeps a copy of the
            // current pose.
            pose = new Matrix3x2f(graphics.pose());
            scissor = graphics.scissor();
            // Copied so later edits to a shared style do not change a panel that is already
            // queued.
            style = style.copy();
            // Example: a 40 by 10 panel asking for radius 8 gets 5, half its shorter side.
            radius = Math.min(radius, Math.min(width, height) / 2F);
            WLRenderSystem.queueGlass(this);
        }
    }
}
