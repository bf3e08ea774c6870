package main.walksy.lib.core.sound;

import java.util.ArrayList;
import java.util.List;

import main.walksy.lib.api.sound.SoundAttributor;

import net.minecraft.class_243;
import net.minecraft.class_3414;
import net.minecraft.class_6880;

/**
 * Every registered {@link SoundAttributor}. The library ticks them on each client tick, hands them
 * every sound the server plays and clears them when the client leaves a server.
 */
public final class SoundAttributors {

    /**
     * A plain list. Registering from inside tick, onSound or clear would throw
     * ConcurrentModificationException.
     */
    private final List<SoundAttributor<?>> attributors = new ArrayList<>();

    /** Adds {@code attributor}; registering the same one twice makes it see everything twice. */
    public <T> void register(SoundAttributor<T> attributor) {
        this.attributors.add(attributor);
    }

    public void tick() {
        // Attributors run in registration order.
        for (SoundAttributor<?> attributor : this.attributors) attributor.tick();
    }

    /** Hands a played sound to every attributor. */
    public void onSound(class_6880<class_3414> sound, class_243 position) {
        for (SoundAttributor<?> attributor : this.attributors) attributor.onSound(sound, position);
    }

    public void clear() {
        for (SoundAttributor<?> attributor : this.attributors) attributor.clear();
    }
}
