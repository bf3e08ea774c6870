// Stand-in for Minecraft's sound manager (class_1144): records the sounds played, nothing is heard.
package net.minecraft;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class class_1144 {
    public static final class_3414 CLICK = new class_3414(class_2960.method_60655("minecraft", "ui.button.click"));
    public final List<class_3414> played = new CopyOnWriteArrayList<>();

    public void play(class_3414 sound) { played.add(sound); }
}
