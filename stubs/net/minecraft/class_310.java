// Stand-in for Minecraft's client (class_310): the singleton holding the window, screen, level, player, input
// handlers, renderers and a task queue; the host drives it tick by tick and frame by frame.
package net.minecraft;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;

import org.jetbrains.annotations.Nullable;

public class class_310 implements Executor {
    private static class_310 instance;

    public final Thread thread = Thread.currentThread();
    public final GameOptions field_1690 = new GameOptions();
    public final class_309 field_1774 = new class_309(this);
    public final class_312 mouse = new class_312(this);
    public final class_329 field_1705 = new class_329();
    public final class_757 field_1773;
    public final class_636 field_1761 = new class_636();
    @Nullable public class_437 field_1755;
    @Nullable public class_638 field_1687;
    @Nullable public class_746 field_1724;
    @Nullable class_634 connection;
    @Nullable private class_4071 overlay;
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final class_1041 window;
    private final ModelManager modelManager = new ModelManager();
    private final TextureManager textureManager = new TextureManager();
    private final ItemModelResolver itemModelResolver = new ItemModelResolver();
    private final class_898 entityRenderDispatcher = new class_898();
    private final class_9779 deltaTracker = new class_9779();
    private final class_276 mainTarget;

    /** Creates the client and makes it the singleton; the window is {@code width} x {@code height} pixels at {@code guiScale}. */
    public class_310(int width, int height, int guiScale) {
        instance = this;
        this.window = new class_1041(width, height, guiScale);
        this.mainTarget = new class_276(width, height);
        this.field_1773 = new class_757(this);
    }

    @Nullable
    public static class_310 method_1551() { return instance; }

    /** Queues a task for the next tick. */
    @Override
    public void execute(Runnable task) { tasks.add(task); }

    public void method_63588(Runnable task) { tasks.add(task); }

    public Executor method_74186() { return this; }

    /** One client tick: runs the queued tasks, ticks the player's cooldowns, then fires the end-of-tick event. */
    public void method_1574() {
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
        if (field_1724 != null) field_1724.method_7357().tick();
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }

    /** One frame: the game renderer draws the HUD, the overlay or screen, and the GUI. */
    public void method_1523() { field_1773.method_3192(deltaTracker, true); }

    /** Replaces the screen: the old one is told it was removed, the new one is initialised at the GUI size. */
    public void method_1507(@Nullable class_437 screen) {
        class_437 old = field_1755;
        if (old != null && old != screen) old.method_25432();
        // A null screen stays null here; Minecraft opens the title screen when no level is loaded.
        field_1755 = screen;
        if (screen != null) screen.method_25423(window.method_4486(), window.method_4502());
    }

    @Nullable
    public class_4071 method_18506() { return overlay; }

    public void setOverlay(@Nullable class_4071 overlay) { this.overlay = overlay; }

    @Nullable
    public class_634 method_1562() { return connection; }

    public class_1041 method_22683() { return window; }

    public ModelManager method_1554() { return modelManager; }

    public TextureManager method_1531() { return textureManager; }

    public ItemModelResolver method_65386() { return itemModelResolver; }

    public class_898 method_1561() { return entityRenderDispatcher; }

    public class_9779 method_61966() { return deltaTracker; }

    public class_276 method_1522() { return mainTarget; }
}
