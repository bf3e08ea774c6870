package main.walksy.lib.core.render.element;

import net.minecraft.class_11244;

/** An element that supplies its own vanilla GUI render state instead of being adapted. */
public interface VanillaElement extends WLElement {

    /**
     * Submitted as given rather than built from the quads this element emits.
     */
    class_11244 state();
}
