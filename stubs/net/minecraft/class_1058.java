// Stand-in for Minecraft's atlas sprite (class_1058): a named sprite in an atlas.
package net.minecraft;

public class class_1058 {
    private final class_2960 atlas;
    private final SpriteContents contents;

    public class_1058(class_2960 atlas, class_2960 name) {
        this.atlas = atlas;
        this.contents = new SpriteContents(name);
    }

    public class_2960 atlas() {
        return atlas;
    }

    public SpriteContents method_45851() {
        return contents;
    }

    /** Stand-in for Minecraft's sprite contents (SpriteContents): the sprite's own id. */
    public record SpriteContents(class_2960 method_45816) {
    }
}
