// Stand-in for Minecraft's client level (class_638): a level whose players can be listed and found by UUID.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.jetbrains.annotations.Nullable;

public class class_638 extends class_1937 {
    public List<class_1657> method_18456() {
        List<class_1657> players = new ArrayList<>();
        for (class_1297 entity : entities()) if (entity instanceof class_1657 player) players.add(player);
        return players;
    }

    @Nullable
    public class_1657 method_18470(UUID uuid) {
        for (class_1657 player : method_18456()) if (player.method_5667().equals(uuid)) return player;
        return null;
    }
}
