// Stand-in for Minecraft's text component (class_2561): plain literal text only.
package net.minecraft;

public final class class_2561 {
    private static final class_2561 EMPTY = new class_2561("");
    private final String text;

    private class_2561(String text) { this.text = text == null ? "" : text; }

    /** Literal text, shown exactly as given. */
    public static class_2561 method_43470(String text) { return new class_2561(text); }

    public static class_2561 method_43473() { return EMPTY; }

    public String getString() { return text; }

    @Override public boolean equals(Object o) { return o instanceof class_2561 t && t.text.equals(text); }

    @Override public int hashCode() { return text.hashCode(); }

    @Override public String toString() { return text; }
}
