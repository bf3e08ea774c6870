// Stand-in for Minecraft's atlas sprite (class_1058): a named sprite in an atlas.
package net.minecraft;

public class class_1058 {
    private final SpriteContents contents;

    /**
     * The atlas argument is dropped, unlike Minecraft's sprite.
     */
    public class_1058(class_2960 atlas, class_2960 name) {
        this.contents = new SpriteContents(name);
    }

    public SpriteContents method_45851() {
        return contents;
    }

    /** Stand-in for Minecraft's sprite contents (SpriteContents): the sprite's own id. */
    public record SpriteContents(class_2960 method_45816) {
    }
}
