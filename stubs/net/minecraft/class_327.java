// Stand-in for Minecraft's font (class_327): a fixed advance per character.
package net.minecraft;

public final class class_327 {
    /**
     * Every code point counts as 6 wide; Minecraft's font uses each glyph's width.
     */
    public int width(String text) { return text == null ? 0 : text.codePointCount(0, text.length()) * 6; }
}
