// Stand-in for Minecraft's join (login) packet (class_2678): joining a world as the given entity id.
package net.minecraft;

public record class_2678(int playerEntityId) implements class_2596<class_2602> {
    @Override
    public void method_65081(class_2602 listener) { listener.method_11120(this); }
}
