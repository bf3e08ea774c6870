package main.walksy.lib.core.utils;

/** Display names for enum constants and ids. */
public final class EnumNames {

    private EnumNames() {
    }

    /** The constant's name in title case: {@code SOME_VALUE} gives "Some Value". */
    public static String pretty(Enum<?> value) {
        return title(value.name());
    }

    /** Words joined by '_' in title case: "diamond_sword" gives "Diamond Sword". */
    public static String title(String words) {
        StringBuilder out = new StringBuilder();
        for (String word : words.split("_")) {
            if (!out.isEmpty()) out.append(' ');
            out.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1).toLowerCase());
        }
        return out.toString();
    }
}
