package main.walksy.lib.api.config.value;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Mutable item value edited as SNBT text: {@code {id:"minecraft:stone",count:1,components:{...}}}.
 * The components are kept as canonical SNBT text; the library checks their syntax, the game
 * their meaning.
 */
public final class ItemSpec implements CopyableValue<ItemSpec> {

    private static final String ID_PATTERN = "([a-z0-9_.-]+:)?[a-z0-9_./-]+";

    private String itemId;
    private int count;
    private String components;

    public ItemSpec(String itemId, int count) {
        this(itemId, count, "{}");
    }

    public ItemSpec(String itemId, int count, String components) {
        this.itemId = itemId.contains(":") ? itemId : "minecraft:" + itemId;
        this.count = count;
        this.components = components;
    }

    public String getItemId() { return itemId; }
    public int getCount() { return count; }
    public String getComponents() { return components; }

    public String toSnbt() {
        return "{id:" + quote(itemId) + ",count:" + count + ",components:" + components + "}";
    }

    /**
     * Parses the text and applies it. The object is changed only when the whole text is valid.
     *
     * @return null on success, else the error to show
     */
    public String applySnbt(String snbt) {
        Object root;
        try {
            Reader reader = new Reader(snbt == null ? "" : snbt);
            root = reader.value();
            reader.skipSpace();
            if (reader.pos < reader.text.length()) return reader.error("Unexpected text after the item");
        } catch (IllegalArgumentException e) {
            return e.getMessage();
        }
        if (!(root instanceof Map<?, ?> map)) return "The item must be a compound: {id:\"...\"}";
        for (Object key : map.keySet()) {
            if (!List.of("id", "count", "components").contains(key)) return "Unknown key '" + key + "'";
        }
        if (!(map.get("id") instanceof Text id) || !id.value.matches(ID_PATTERN)) return "Missing or invalid item id";
        int newCount = 1;
        if (map.containsKey("count")) {
            try {
                newCount = Integer.parseInt(String.valueOf(map.get("count")).replaceAll("[bsBS]$", ""));
            } catch (NumberFormatException e) {
                return "Count must be a whole number";
            }
            if (newCount < 1 || newCount > 99) return "Count must be between 1 and 99";
        }
        Object comps = map.containsKey("components") ? map.get("components") : Map.of();
        if (!(comps instanceof Map<?, ?>)) return "Components must be a compound";
        this.itemId = id.value.contains(":") ? id.value : "minecraft:" + id.value;
        this.count = newCount;
        this.components = write(comps);
        return null;
    }

    /** The item's name from its id, e.g. "minecraft:diamond_sword" gives "Diamond Sword". */
    public String itemDisplayName() {
        String path = itemId.substring(itemId.indexOf(':') + 1);
        path = path.substring(path.lastIndexOf('/') + 1);
        StringBuilder out = new StringBuilder();
        for (String word : path.split("_")) {
            if (word.isEmpty()) continue;
            if (!out.isEmpty()) out.append(' ');
            out.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        return out.toString();
    }

    @Override
    public ItemSpec copy() {
        return new ItemSpec(itemId, count, components);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ItemSpec s && s.itemId.equals(itemId) && s.count == count && s.components.equals(components);
    }

    @Override
    public int hashCode() {
        return Objects.hash(itemId, count, components);
    }

    @Override
    public String toString() {
        return toSnbt();
    }

    /** A quoted string in the tree, kept apart from bare tokens such as numbers. */
    private record Text(String value) {
    }

    private static String quote(String s) {
        return '"' + s.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }

    /** Writes a parsed tree back in one canonical form. */
    private static String write(Object node) {
        if (node instanceof Text t) return quote(t.value);
        if (node instanceof Map<?, ?> map) {
            List<String> parts = new ArrayList<>();
            map.forEach((k, v) -> parts.add((((String) k).matches("[A-Za-z0-9._+-]+") ? k : quote((String) k)) + ":" + write(v)));
            return "{" + String.join(",", parts) + "}";
        }
        if (node instanceof TypedList l) {
            List<String> parts = new ArrayList<>();
            for (Object v : l.items) parts.add(write(v));
            return "[" + (l.prefix == null ? "" : l.prefix + ";") + String.join(",", parts) + "]";
        }
        return String.valueOf(node);
    }

    private record TypedList(String prefix, List<Object> items) {
    }

    /** Recursive-descent SNBT reader: compounds, lists (with B;/I;/L; prefixes), strings, bare tokens. */
    private static final class Reader {
        final String text;
        int pos;

        Reader(String text) {
            this.text = text;
        }

        String error(String message) {
            return message + " at character " + (pos + 1);
        }

        void skipSpace() {
            while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) pos++;
        }

        char peek() {
            skipSpace();
            if (pos >= text.length()) throw new IllegalArgumentException(error("Unexpected end of text"));
            return text.charAt(pos);
        }

        void expect(char c) {
            if (peek() != c) throw new IllegalArgumentException(error("Expected '" + c + "'"));
            pos++;
        }

        Object value() {
            char c = peek();
            if (c == '{') {
                pos++;
                Map<String, Object> map = new LinkedHashMap<>();
                if (peek() == '}') { pos++; return map; }
                do {
                    char q = peek();
                    String key = q == '"' || q == '\'' ? quoted() : bare();
                    expect(':');
                    if (map.put(key, value()) != null) throw new IllegalArgumentException(error("Repeated key '" + key + "'"));
                } while (separator('}'));
                return map;
            }
            if (c == '[') {
                pos++;
                String prefix = null;
                int mark = pos;
                skipSpace();
                if (pos + 1 < text.length() && "BIL".indexOf(text.charAt(pos)) >= 0 && text.charAt(pos + 1) == ';') {
                    prefix = String.valueOf(text.charAt(pos));
                    pos += 2;
                } else {
                    pos = mark;
                }
                List<Object> items = new ArrayList<>();
                if (peek() == ']') { pos++; return new TypedList(prefix, items); }
                do items.add(value()); while (separator(']'));
                return new TypedList(prefix, items);
            }
            if (c == '"' || c == '\'') return new Text(quoted());
            return bare();
        }

        /** Consumes ',' (true: more follows) or the closing bracket (false). */
        boolean separator(char close) {
            char c = peek();
            pos++;
            if (c == ',') return true;
            if (c == close) return false;
            pos--;
            throw new IllegalArgumentException(error("Expected ',' or '" + close + "'"));
        }

        String quoted() {
            char q = text.charAt(pos++);
            StringBuilder out = new StringBuilder();
            while (pos < text.length()) {
                char c = text.charAt(pos++);
                if (c == q) return out.toString();
                if (c == '\\' && pos < text.length()) c = text.charAt(pos++);
                out.append(c);
            }
            throw new IllegalArgumentException(error("Unclosed string"));
        }

        String bare() {
            int start = pos;
            while (pos < text.length() && (Character.isLetterOrDigit(text.charAt(pos)) || "._+-".indexOf(text.charAt(pos)) >= 0)) pos++;
            if (start == pos) throw new IllegalArgumentException(error("Unexpected '" + text.charAt(pos) + "'"));
            return text.substring(start, pos);
        }
    }
}
