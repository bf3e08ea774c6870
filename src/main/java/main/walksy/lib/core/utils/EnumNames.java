package main.walksy.lib.core.utils;

/** Display names for enum constants. */
public final class EnumNames {

    private EnumNames() {
    }

    /**
     * The constant's own {@code toString()} when the enum overrides it, else its name in title
     * case: {@code SOME_VALUE} gives "Some Value".
     */
    public static String pretty(Enum<?> value) {
        if (value == null) return "";
        String text = value.toString();
        if (!text.equals(value.name())) return text;
        StringBuilder out = new StringBuilder();
        for (String word : value.name().split("_")) {
            if (word.isEmpty()) continue;
            if (!out.isEmpty()) out.append(' ');
            out.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1).toLowerCase());
        }
        return out.toString();
    }
}
