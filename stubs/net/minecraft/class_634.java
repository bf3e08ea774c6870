// Stand-in for Minecraft's client play network handler (class_634): login, disconnect, bundles, the packets the
// library listens to, and the player list.
package net.minecraft;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import com.mojang.authlib.GameProfile;

public class class_634 implements class_2602 {
    private final class_310 client;
    private final GameProfile profile;
    private final Map<UUID, class_640> playerList = new LinkedHashMap<>();

    /** A connection for the local player {@code profile}; it becomes the client's on login. */
    public class_634(class_310 client, GameProfile profile) {
        this.client = client;
        this.profile = profile;
    }

    /** Login: a fresh level with the local player in it, and this connection as the client's. */
    @Override
    public void method_11120(class_2678 packet) {
        class_2600.method_11074(packet, this, client);
        class_638 level = new class_638();
        class_746 player = new class_746(level, profile);
        player.method_5838(packet.playerEntityId());
        level.addEntity(player);
        addPlayerInfo(profile);
        client.field_1687 = level;
        client.field_1724 = player;
        client.connection = this;
    }

    /** Disconnect: the client leaves the level. */
    public void method_47658(class_2561 reason) {
        client.field_1687 = null;
        client.field_1724 = null;
        client.connection = null;
    }

    /** Handles each packet of the bundle in order. */
    @Override
    public void method_48294(BundlePacket bundle) {
        class_2600.method_11074(bundle, this, client);
        for (class_2596<class_2602> packet : bundle.packets()) packet.method_65081(this);
    }

    @Override
    public void onPlaySound(class_2767 packet) { class_2600.method_11074(packet, this, client); }

    @Override
    public void onEntityStatus(class_2663 packet) { class_2600.method_11074(packet, this, client); }

    public void addPlayerInfo(GameProfile player) { playerList.put(player.id(), new class_640(player)); }

    public Collection<class_640> method_2880() { return playerList.values(); }
}
