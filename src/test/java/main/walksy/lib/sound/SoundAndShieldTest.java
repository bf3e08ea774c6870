/*
 * Tests the sound attributor and shield tracking by feeding packets to the game through the test
 * harness. One SoundAttributor, registered once for the class, takes recorded per-player data,
 * matches each incoming PING within radius 4, and reports matches through onAttributed into GOT as
 * "name:data", with "*" added for a fallback. Two static flags, read by its lambdas, switch
 * interception and fallback per test. Each test joins as "me" with players A at x=2 and B at x=3.
 * The shield tests raise shields, hit them with an axe and play BREAK sounds, then read
 * ShieldState cooldowns and the SHIELD_DISABLE events collected in DISABLED.
 */
package main.walksy.lib.sound;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import com.mojang.authlib.GameProfile;

import main.walksy.lib.api.data.ShieldState;
import main.walksy.lib.api.event.WalksyLibEvents;
import main.walksy.lib.api.sound.SoundAttributor;
import main.walksy.lib.core.WalksyLib;
import main.walksy.lib.testsupport.Game;

import net.minecraft.BundlePacket;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_243;
import net.minecraft.class_2596;
import net.minecraft.class_2663;
import net.minecraft.class_2767;
import net.minecraft.class_3414;
import net.minecraft.class_6880;
import net.minecraft.class_745;
import net.minecraft.class_746;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class SoundAndShieldTest {
    /**
     * PING is the attributor's only sound; BREAK serves both as a sound it must ignore and as the
     * shield-break signal.
     */
    static final class_6880<class_3414> PING = class_3414.of("i9.ping"), BREAK = class_3414.of("item.shield.break");
    static final List<String> GOT = new ArrayList<>();
    static final List<class_1657> DISABLED = new ArrayList<>();
    /**
     * One-element arrays let the builder's lambdas, made once, see values changed by each test.
     */
    static final boolean[] swallow = {false}, fallback = {false};
    static SoundAttributor<String> attr;
    class_746 me;
    class_745 a, b;
    ShieldState shields;

    @BeforeAll
    static void register() {
        Game.client();
        // The fallback refuses the player held in field_1724, which the last fallback case shows
        // is the local player.
        attr = SoundAttributor.<String>builder().sounds(PING).radius(4).expireAfterTicks(2)
                .intercept(heard -> swallow[0])
                .fallbackToNearest(p -> fallback[0] && p != Game.client().field_1724)
                .onAttributed(at -> GOT.add(at.player().method_7334().name() + ":" + at.data() + (at.fallback() ? "*" : "")))
                .register();
        // Registered once for the class, so DISABLED is cleared before every test instead.
        WalksyLibEvents.SHIELD_DISABLE.register(DISABLED::add);
    }

    @BeforeEach
    void join() {
        me = Game.join("me");
        // A's UUID is met first in the candidate map, so the local player wins a tie only by the rule.
        a = add("A", new UUID(0, 0), 2, 2);
        b = add("B", new UUID(0, 1), 3, 3);
        shields = WalksyLib.getInstance().getShieldState();
        // Both flags are reset, so a test that turned one on cannot affect the next test.
        swallow[0] = fallback[0] = false;
        DISABLED.clear();
    }

    @AfterEach
    void leave() {
        Game.leave();
        Game.tick();
    }

    static class_745 add(String name, UUID id, int netId, double x) {
        class_745 p = new class_745(Game.client().field_1687, new GameProfile(id, name));
        // B gets id 3, which the entity status packets in the shield test address.
        p.method_5838(netId);
        p.position = new class_243(x, 0, 0);
        Game.client().field_1687.addEntity(p);
        return p;
    }

    static String hear(class_2596<?> packet) {
        GOT.clear();
        Game.receive(packet);
        // A null result means nothing was attributed; several attributions from one packet are
        // joined with commas.
        return GOT.isEmpty() ? null : String.join(",", GOT);
    }

    static String play(double x) {
        return hear(new class_2767(PING, x, 0, 0));
    }

    static void ticks(int n) {
        for (int i = 0; i < n; i++) Game.tick();
    }

    @Test
    void registeredAttributorResolvesHeardSoundsByItsRules() throws InterruptedException {
        attr.record(b, "b");
        attr.record(a, "a");
        // At x=0, A (distance 2) beats B (distance 3); each record is used up by one match, so the
        // third play finds nothing.
        assertEquals("A:a", play(0), "nearest candidate wins");
        assertEquals("B:b", play(0), "A was consumed");
        assertNull(play(0));

        attr.record(a, "a");
        attr.record(me, "me");
        assertEquals("me:me", play(1), "tie goes to the local player");
        assertEquals("A:a", play(1));

        attr.record(b, "b");
        // B at x=3 is 4.5 from -1.5, beyond radius 4, and the record survives the miss; moved to
        // x=1 it is 2.5 away and matches.
        assertNull(play(-1.5), "outside the radius of 4");
        b.position = new class_243(1, 0, 0);
        assertEquals("B:b", play(-1.5), "the player's current position counts too");

        attr.record(a, "a");
        ticks(2);
        // A record lives through 2 ticks but is gone after 3.
        assertEquals("A:a", play(2), "live for 2 ticks");
        attr.record(a, "a");
        ticks(3);
        assertNull(play(2), "expired after 2 ticks");

        attr.record(a, "a");
        assertNull(hear(new class_2767(BREAK, 2, 0, 0)), "not one of its sounds");
        swallow[0] = true;
        assertNull(play(2));
        // An intercepted sound reports nothing and leaves the record in place.
        assertTrue(attr.isRecorded(a), "an intercepted sound consumes nothing");
        swallow[0] = false;
        assertEquals("A:a", hear(new BundlePacket(List.of(new class_2767(PING, 2, 0, 0)))), "bundled sounds are heard once");

        attr.record(a, "a");
        GOT.clear();
        Thread net = new Thread(() -> Game.receive(new class_2767(PING, 2, 0, 0)));
        net.start();
        net.join();
        // A packet received off the client thread is not handled until the next tick.
        assertTrue(GOT.isEmpty());
        Game.tick();
        assertEquals(List.of("A:a"), GOT, "a sound handed to the client thread is heard once, on its tick");

        fallback[0] = true;
        // With fallback on and no records, A (0.4 from 2.4) is nearer than B (0.6), and data is
        // null.
        assertEquals("A:null*", play(2.4), "nearest accepted player, no candidate");
        // B was moved to x=1 earlier, so from 0.4 it is 0.6 away against A's 1.6.
        assertEquals("B:null*", play(0.4), "the local player is nearer but refused, so the nearest accepted one takes it");
        // From 7, A is 5 away and B 6, both beyond the radius.
        assertNull(play(7), "the fallback keeps to the radius");
    }

    void blockWithShield(class_1657 p, int ticks) {
        // The offhand item is set and usingItem raised, ticks count how long it has been up, then
        // the local player hits p through method_2918.
        p.offHand = new class_1799(class_1802.field_8255);
        p.usingItem = true;
        ticks(ticks);
        Game.client().field_1761.method_2918(me, p);
    }

    @Test
    void breakSoundAfterAxeHitOnRaisedShieldDisablesIt() {
        me.mainHand = new class_1799(class_1802.DIAMOND_AXE);
        blockWithShield(a, 3);
        Game.receive(new class_2767(BREAK, 2, 0, 0));
        assertTrue(shields.isCoolingDown(a));
        // Progress starts at 1 and is 0.5 after 50 ticks, so the cooldown lasts 100 ticks: still
        // on after 99, off after 100.
        assertEquals(1f, shields.getCooldownProgress(a));
        assertEquals(List.of(a), DISABLED);
        ticks(50);
        assertEquals(0.5f, shields.getCooldownProgress(a));
        ticks(49);
        assertTrue(shields.isCoolingDown(a));
        ticks(1);
        assertFalse(shields.isCoolingDown(a));
    }

    @Test
    void shieldRulesForShortBlocksDeferredBreaksStatusAndLocalCooldown() {
        me.mainHand = new class_1799(class_1802.DIAMOND_AXE);
        blockWithShield(b, 2);
        Game.receive(new class_2767(BREAK, 3, 0, 0));
        // B raised its shield for only 2 ticks, so its break sound disables nothing.
        assertFalse(shields.isCoolingDown(b), "a shield raised under 3 ticks was not blocking");

        // Nearer to the local player than to A: the break waits a tick, in case it was the local shield.
        blockWithShield(a, 3);
        Game.receive(new class_2767(BREAK, 0.5, 0, 0));
        assertFalse(shields.isCoolingDown(a));
        Game.tick();
        assertTrue(shields.isCoolingDown(a));
        // ...and the local shield going on cooldown meanwhile shows it was the local one.
        Game.client().field_1761.method_2918(me, b);
        Game.receive(new class_2767(BREAK, 0.5, 0, 0));
        // Deferred again, so nothing is settled before the tick.
        assertFalse(shields.isCoolingDown(me));
        // The local item cooldown set before that tick makes the break count as the local
        // shield's, not B's.
        me.method_7357().set(class_1802.field_8255, 100);
        Game.tick();
        assertFalse(shields.isCoolingDown(b));
        assertTrue(shields.isCoolingDown(me), "the local player's cooldown is its item cooldown");
        ticks(24);
        // 25 ticks (this one plus the tick above) out of 100 leaves progress at 0.75.
        assertEquals(0.75f, shields.getCooldownProgress(me));

        // Status byte 29 on entity 3 (B) changes nothing, while 30 puts B on a full cooldown.
        Game.receive(new class_2663(3, (byte) 29));
        assertFalse(shields.isCoolingDown(b));
        Game.receive(new class_2663(3, (byte) 30));
        assertTrue(shields.isCoolingDown(b));
        assertEquals(1f, shields.getCooldownProgress(b));
    }

    @Test
    void localShieldOnCooldownClaimsTheBreakForTheNearestOtherPlayer() {
        me.method_7357().set(class_1802.field_8255, 100);
        ticks(3);
        // With the local shield already cooling, a break at x=40 goes to B (37 away) rather than A
        // (38).
        Game.receive(new class_2767(BREAK, 40, 0, 0));
        assertTrue(shields.isCoolingDown(b), "B is the nearest other player, at any distance");
        assertFalse(shields.isCoolingDown(a));
    }
}
