package main.walksy.lib.api.config.value;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import main.walksy.lib.core.utils.EnumNames;

/**
 * Mutable item value edited as SNBT text: {@code {id:"minecraft:stone",count:1,components:{...}}}.
 * The components are kept as SNBT text; the library checks their syntax, the game their meaning.
 */
public final class ItemSpec implements CopyableValue<ItemSpec> {

    private String itemId;
    private int count;
    private String components;

    public ItemSpec(String itemId, int count) {
        // A new item starts with an empty components compound.
        this(itemId, count, "{}");
    }

    private ItemSpec(String itemId, int count, String components) {
        set(itemId, count, components);
    }

    private void set(String itemId, int count, String components) {
        // An id without a namespace gets one, e.g. "stone" becomes "minecraft:stone"; a null id
        // throws.
        this.itemId = itemId.contains(":") ? itemId : "minecraft:" + itemId;
        this.count = count;
        this.components = components;
    }

    public String toSnbt() {
        // Same shape applySnbt reads back: the id in quotes, the count bare, the components as
        // stored text.
        return "{id:\"" + itemId + "\",count:" + count + ",components:" + components + "}";
    }

    /**
     * Parses the text and applies it. The object is changed only when the whole text is valid.
     *
     * @return null on success, else the error to show
     */
    public String applySnbt(String snbt) {
        Map<String, String> item;
        int count;
        Reader reader = new Reader(snbt);
        try {
            item = reader.compound();
            // Trailing text is rejected, so "{...} junk" is never half applied.
            if (!reader.atEnd()) return reader.error("Unexpected text after the item");
            // A missing count means 1; "1b" or "1.5" fail parseInt and give the count message.
            count = Integer.parseInt(item.getOrDefault("count", "1"));
        } catch (NumberFormatException e) {
            // NumberFormatException extends IllegalArgumentException, so this catch has to come
            // first to get its own message.
            return "Count must be a whole number";
        } catch (IllegalArgumentException e) {
            // Reader errors already carry the 1-based position.
            return e.getMessage();
        }
        // Map values are raw SNBT text, so the id keeps its quotes and components may be any
        // value, not only a compound.
        String id = item.get("id");
        // Only a quoted id is taken. Nothing has been set yet, so every error above leaves the
        // item as it was.
        if (id == null || !id.startsWith("\"")) return "Missing or invalid item id";
        set(id.substring(1, id.length() - 1), count, item.getOrDefault("components", "{}"));
        return null;
    }

    /** The item's name from its id, e.g. "minecraft:diamond_sword" gives "Diamond Sword". */
    public String itemDisplayName() {
        // set() guarantees a colon, so this always drops the namespace.
        return EnumNames.title(itemId.substring(itemId.indexOf(':') + 1));
    }

    @Override
    public ItemSpec copy() {
        // The strings are immutable, so sharing them keeps the copy independent.
        return new ItemSpec(itemId, count, components);
    }

    @Override
    public boolean equals(Object o) {
        // Compares the normalised id, so "stone" and "minecraft:stone" match; components compare
        // as exact text, so extra spaces make two items unequal.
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

    /** Recursive-descent SNBT reader: compounds, lists, quoted strings and bare tokens. */
    private static final class Reader {
        final String text;
        int pos;

        Reader(String text) {
            this.text = text;
        }

        String error(String message) {
            // Shown 1-based, e.g. pos 0 reads "at character 1".
            return message + " at character " + (pos + 1);
        }

        /**
         * Skips whitespace as a side effect, so peek() and every caller ignore spaces between
         * tokens.
         */
        boolean atEnd() {
            while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) pos++;
            return pos == text.length();
        }

        char peek() {
            // Throws instead of returning a marker, so every caller stops at the end of the text.
            if (atEnd()) throw new IllegalArgumentException(error("Unexpected end of text"));
            return text.charAt(pos);
        }

        void expect(char c) {
            if (peek() != c) throw new IllegalArgumentException(error("Expected '" + c + "'"));
            pos++;
        }

        /** Reads a compound: each key with the SNBT text of its value. */
        Map<String, String> compound() {
            expect('{');
            Map<String, String> map = new LinkedHashMap<>();
            // {} is handled here because the loop below always reads at least one key.
            if (peek() == '}') {
                pos++;
                return map;
            }
            do {
                String key = token();
                expect(':');
                // Quotes are removed from keys, so "id" and id are the same key; a repeated key
                // keeps its last value in its first position.
                map.put(key.replace("\"", ""), value());
            } while (separator('}'));
            return map;
        }

        /** Reads any value and returns its SNBT text. */
        String value() {
            char c = peek();
            // The start is kept so the value's exact text, nested brackets included, is returned
            // without being rebuilt.
            int start = pos;
            if (c == '{') {
                compound();
            } else if (c == '[') {
                pos++;
                // An empty list [] has no elements to read.
                if (peek() == ']') pos++;
                else do value(); while (separator(']'));
            } else {
                token();
            }
            return text.substring(start, pos);
        }

        /** Consumes ',' (true: more follows) or the closing bracket (false). */
        boolean separator(char close) {
            char c = peek();
            if (c != ',' && c != close) throw new IllegalArgumentException(error("Expected ',' or '" + close + "'"));
            pos++;
            // True demands another element, so a trailing comma as in [1,] fails on the ']'.
            return c == ',';
        }

        /** A quoted string (with its quotes) or a bare token. */
        String token() {
            char c = peek();
            int start = pos;
            if (c == '"') {
                do {
                    // A backslash skips the next character, so \" does not end the string.
                    pos += text.charAt(pos) == '\\' ? 2 : 1;
                    // Checked before charAt, so an unclosed string errors rather than going out of
                    // bounds.
                    if (pos >= text.length()) throw new IllegalArgumentException(error("Unclosed string"));
                } while (text.charAt(pos) != '"');
                pos++;
            } else {
                while (pos < text.length() && (Character.isLetterOrDigit(text.charAt(pos)) || "._+-".indexOf(text.charAt(pos)) >= 0)) pos++;
                // charAt is in range here because peek() saw a character; it lies outside letters,
                // digits and ._+-, such as ':' or a space.
                if (start == pos) throw new IllegalArgumentException(error("Unexpected '" + text.charAt(pos) + "'"));
            }
            return text.substring(start, pos);
        }
    }
}
