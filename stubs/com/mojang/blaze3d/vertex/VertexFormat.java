// Stand-in for blaze3d's vertex layout (VertexFormat): an ordered list of elements with their byte sizes.
package com.mojang.blaze3d.vertex;

import java.util.List;

/** A vertex layout; the constants live in {@code net.minecraft.class_290}. */
public final class VertexFormat {
    private final String name;
    private final List<Element> elements;
    private final int vertexSize;

    public VertexFormat(String name, Element... elements) {
        this.name = name;
        this.elements = List.of(elements);
        int size = 0;
        for (Element element : elements) {
            size += element.bytes();
        }
        this.vertexSize = size;
    }

    public String getName() {
        return name;
    }

    public List<Element> getElements() {
        return elements;
    }

    public boolean contains(Element element) {
        return elements.contains(element);
    }

    /** Bytes per vertex. */
    public int getVertexSize() {
        return vertexSize;
    }

    @Override
    public String toString() {
        return name;
    }

    /** One vertex attribute: position is 3 floats, uv 2 floats, colour 4 bytes (ABGR in memory order RGBA). */
    public enum Element {
        POSITION(12),
        UV0(8),
        COLOR(4);

        private final int bytes;

        Element(int bytes) {
            this.bytes = bytes;
        }

        public int bytes() {
            return bytes;
        }
    }

    /** Draw mode. Quads take 4 vertices each and are drawn as 6 indices. */
    public enum class_5596 {
        field_27382(4, 6);

        private final int primitiveVertices;
        private final int primitiveIndices;

        class_5596(int primitiveVertices, int primitiveIndices) {
            this.primitiveVertices = primitiveVertices;
            this.primitiveIndices = primitiveIndices;
        }

        /** Index count needed to draw {@code vertexCount} vertices; a trailing partial primitive is dropped. */
        public int indexCount(int vertexCount) {
            return vertexCount / primitiveVertices * primitiveIndices;
        }
    }

    /** Width of one index. */
    public enum IndexType {
        SHORT(2),
        INT(4);

        private final int bytes;

        IndexType(int bytes) {
            this.bytes = bytes;
        }

        public int bytes() {
            return bytes;
        }
    }
}
