package main.walksy.lib.api.config.value;

import net.minecraft.class_2960;

/**
 * Icon shown beside a catalogue entry in the picker: a registered texture drawn whole, tinted
 * with an ARGB colour.
 */
public record ListIcon(class_2960 texture, int tint) {
}
