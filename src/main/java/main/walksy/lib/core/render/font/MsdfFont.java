package main.walksy.lib.core.render.font;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonObject;

import main.walksy.lib.core.render.DevicePixels;
import main.walksy.lib.core.render.WLGraphics2D;
import main.walksy.lib.core.render.WLRenderSystem;
import main.walksy.lib.core.render.element.WLVertexSink;
import main.walksy.lib.core.render.gpu.WLGpu;
import main.walksy.lib.core.render.gpu.WLTexture;
import main.walksy.lib.core.render.gpu.WLUniformBuffer;
import main.walksy.lib.core.render.texture.Icons;

import net.minecraft.class_2960;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix3x2f;
import org.joml.Vector2f;

/**
 * One multi-channel signed distance field face. Its metrics file gives, in em units, the line
 * metrics and one {@code advance} for every glyph, and the atlas layout: glyphs {@code first..last}
 * in a grid of {@code columns} cells of {@code cellWidth} x {@code cellHeight} atlas pixels, read
 * left to right from the top. Each visible glyph's quad spans its advance horizontally and
 * descender to ascender vertically.
 *
 * <p>Widths add up over prefixes (no kerning), so {@code width(a + b) == width(a) + width(b)} up
 * to float rounding, which caret hit-testing relies on.
 */
public final class MsdfFont {
    /** Text smaller than this many device pixels is drawn on the pixel grid. */
    private static final float PIXELATED_BELOW_PX = 16F;
    /**
     * Three characters, so truncate sets aside three advances for it.
     */
    private static final String ELLIPSIS = "...";

    private final String name;
    private final class_2960 atlasId;
    private final int atlasWidth;
    private final int atlasHeight;
    private final float distanceRange;
    private final float ascender;
    private final float descender;
    private final float capHeight;
    private final float advance;
    private final int first;
    private final int last;
    private final int columns;
    private final int cellWidth;
    private final int cellHeight;

    /**
     * Created on the first call to uniforms(), then reused for the life of the font.
     */
    private WLUniformBuffer uniforms;

    MsdfFont(String name, JsonObject json) {
        this.name = name;
        this.atlasId = class_2960.method_60655("walksylib", json.get("atlas").getAsString());
        this.atlasWidth = json.get("atlasWidth").getAsInt();
        this.atlasHeight = json.get("atlasHeight").getAsInt();
        this.distanceRange = json.get("distanceRange").getAsFloat();
        this.ascender = json.get("ascender").getAsFloat();
        this.descender = json.get("descender").getAsFloat();
        this.capHeight = json.get("capHeight").getAsFloat();
        this.advance = json.get("advance").getAsFloat();
        JsonObject grid = json.getAsJsonObject("grid");
        this.first = grid.get("first").getAsInt();
        this.last = grid.get("last").getAsInt();
        this.columns = grid.get("columns").getAsInt();
        this.cellWidth = grid.get("cellWidth").getAsInt();
        this.cellHeight = grid.get("cellHeight").getAsInt();
    }

    /** Advance width of {@code text} at pixel size {@code size}. */
    public float width(String text, float size) {
        // Every code point takes the same advance, and a surrogate pair counts as one. Example:
        // "abc" at size 12 with advance 0.5 is 3 * 0.5 * 12 = 18.
        return text == null ? 0F : text.codePointCount(0, text.length()) * advance * size;
    }

    /** The top y to pass to {@link #extract} so the baseline lands on {@code baselineY}. */
    public float topForBaseline(float baselineY, float size) {
        // Example: ascender 0.9 at size 20 puts the top 18 units above the baseline.
        return baselineY - ascender * size;
    }

    /** Whether text at this size is snapped to the device pixel grid when drawn. */
    public boolean pixelated(float size) {
        // The test is in device pixels, so one size can snap at one scale and not at another.
        // Example: size 8 at 2 device pixels per unit is 16, which is not below the limit.
        return size * DevicePixels.perLogicalY() < PIXELATED_BELOW_PX;
    }

    /** The pixel-snapped left edge that centres {@code text} on {@code centerX}. */
    public float leftForPixelCenter(float centerX, String text, float size) {
        return DevicePixels.snapX(centerX - width(text, size) / 2F);
    }

    /** The pixel-snapped top that centres the capitals on {@code centerY}. */
    public float topForPixelCenter(float centerY, float size) {
        // The centre of the capitals sits (ascender - capHeight / 2) em below the top. Example:
        // 0.9 and 0.7 at size 10 give an offset of 5.5.
        return DevicePixels.snapY(centerY - (ascender - capHeight / 2F) * size);
    }

    /**
     * Readies what stretched text at this size is drawn with (the atlas texture, its uniforms and
     * the text pipeline), so a press stretch does not pay for them on its first frame.
     */
    public void warmStretched(float size) {
        // With no atlas there is nothing to draw, so nothing is readied.
        if (size > 0F && atlas() != null) {
            uniforms();
            WLGpu.pipeline(WLRenderSystem.TEXT_PIPELINE);
        }
    }

    /** {@code text} cut to fit {@code maxWidth}, ending in "..." when cut; empty when nothing fits. */
    public String truncate(String text, float size, float maxWidth) {
        if (text == null || width(text, size) <= maxWidth) {
            return text == null ? "" : text;
        }
        float budget = maxWidth - width(ELLIPSIS, size);
        if (budget < 0F) {
            return "";
        }
        // Example: maxWidth 50, size 10 and advance 0.5 give an ellipsis of 15, a budget of 35 and
        // 7 glyphs. fit always stays below the code point count, because the whole text was wider
        // than maxWidth.
        int fit = (int) (budget / (advance * size));
        // Trailing spaces are dropped so that none sit before the ellipsis.
        return text.substring(0, text.offsetByCodePoints(0, fit)).stripTrailing() + ELLIPSIS;
    }

    /**
     * Word-wraps {@code text} into lines no wider than {@code maxWidth}, breaking at spaces and
     * newlines; a word wider than a line is split between characters.
     */
    public List<String> wrap(String text, float size, float maxWidth) {
        List<String> lines = new ArrayList<>();
        if (text == null) {
            return lines;
        }
        // Limit -1 keeps trailing empty paragraphs, so "a\n" gives two lines, the second one
        // empty.
        for (String paragraph : text.split("\n", -1)) {
            StringBuilder line = new StringBuilder();
            for (String word : paragraph.split(" ")) {
                String candidate = line.length() == 0 ? word : line + " " + word;
                if (width(candidate, size) <= maxWidth) {
                    line.setLength(0);
                    line.append(candidate);
                    continue;
                }
                if (line.length() > 0) {
                    lines.add(line.toString());
                    line.setLength(0);
                }
                // A word too long for a line on its own is cut into pieces that fit (at least one character each).
                while (width(word, size) > maxWidth && word.length() > 1) {
                    int cut = 1;
                    // cut starts at 1, so each piece takes at least one character even when that
                    // character alone is too wide.
                    while (cut < word.length() && width(word.substring(0, cut + 1), size) <= maxWidth) {
                        cut++;
                    }
                    lines.add(word.substring(0, cut));
                    word = word.substring(cut);
                }
                // What is left of a split word starts the next line, so later words can join it.
                line.append(word);
            }
            // Each paragraph adds at least one line, even an empty one.
            lines.add(line.toString());
        }
        return lines;
    }

    /**
     * Queues {@code text} with its top edge at {@code top}: one quad per visible glyph, mapped through
     * the current pose and clipped by the current scissor. Small text on an axis-aligned pose is
     * snapped to device pixels unless it is drawn in motion ({@link WLRenderSystem#beginMotion}).
     */
    public void extract(WLGraphics2D g, String text, float x, float top, float size, int argb) {
        // Nothing visible: empty text, no size, or a zero alpha byte.
        if (text == null || text.isEmpty() || size <= 0F || (argb >>> 24) == 0) {
            return;
        }
        Matrix3x2f pose = g.pose();
        // Snapping moves only the pen start and the top. The advances between glyphs stay
        // unsnapped.
        if (!WLRenderSystem.inMotion() && pixelated(size) && DevicePixels.isAxisAligned(pose)) {
            x = DevicePixels.snapX(x, pose);
            top = DevicePixels.snapY(top, pose);
        }
        // With no sink, nothing is queued.
        WLVertexSink sink = WLRenderSystem.textSink(this, g.scissor());
        if (sink == null) {
            return;
        }
        float y0 = top;
        float y1 = top + (ascender - descender) * size;
        Vector2f p = new Vector2f();
        float pen = x;
        // Steps by code point, so a surrogate pair is one glyph and one advance.
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            i += Character.charCount(cp);
            float w = advance * size;
            int cell = cell(cp);
            // Whitespace and code points with no glyph, not even '?', still move the pen by one
            // advance.
            if (cell >= 0 && !Character.isWhitespace(cp)) {
                // Example: cell 37 with 16 columns, cellWidth 64 and atlasWidth 1024 is column 5,
                // so u0 = 320 / 1024 = 0.3125. The row is 37 / 16 = 2.
                float u0 = (float) (cell % columns * cellWidth) / atlasWidth;
                float v0 = (float) (cell / columns * cellHeight) / atlasHeight;
                float u1 = u0 + (float) cellWidth / atlasWidth;
                float v1 = v0 + (float) cellHeight / atlasHeight;
                // Top left, bottom left, bottom right, top right, the same order as WLShape.
                corner(sink, pose, p, pen, y0, u0, v0, argb);
                corner(sink, pose, p, pen, y1, u0, v1, argb);
                corner(sink, pose, p, pen + w, y1, u1, v1, argb);
                corner(sink, pose, p, pen + w, y0, u1, v0, argb);
            }
            pen += w;
        }
    }

    private static void corner(WLVertexSink sink, Matrix3x2f pose, Vector2f p, float x, float y, float u, float v, int argb) {
        pose.transformPosition(x, y, p);
        sink.vertex(p.x, p.y).uv(u, v).color(argb);
    }

    /** The atlas cell of a code point; glyphs outside the grid fall back to '?' (or none). */
    private int cell(int cp) {
        if (cp >= first && cp <= last) {
            // Example: 'A' (65) with first at 32 is cell 33.
            return cp - first;
        }
        return '?' >= first && '?' <= last ? '?' - first : -1;
    }

    /** The atlas texture (linear filtering, as distance fields need), or null when it failed to load. */
    @Nullable
    public WLTexture atlas() {
        return Icons.resourceTexture(atlasId);
    }

    /** The face's std140 block {@code WLText}: distance range in atlas pixels, atlas width and height. */
    public WLUniformBuffer uniforms() {
        if (uniforms == null) {
            // 16 bytes hold one vec4 of four floats. The metrics never change, so it is written
            // once.
            uniforms = WLGpu.uniformBuffer("walksylib_text_" + name, 16);
            try (var mapping = uniforms.map()) {
                // The fourth component only fills out the vec4.
                mapping.writer().putVec4(distanceRange, atlasWidth, atlasHeight, 0F);
            }
        }
        return uniforms;
    }
}
