// Stand-in for Minecraft's text component (class_2561): plain literal text only.
package net.minecraft;

public final class class_2561 {
    private final String text;

    private class_2561(String text) { this.text = text; }

    /** Literal text, shown exactly as given. */
    public static class_2561 method_43470(String text) { return new class_2561(text); }

    public static class_2561 method_43473() { return new class_2561(""); }

    public String getString() { return text; }
}
