// Stand-in for Fabric Loader's launcher (Knot): discovers the mods, boots Mixin before any game class loads, runs client entrypoints.
package net.fabricmc.loader.impl;

import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import com.llamalad7.mixinextras.MixinExtrasBootstrap;

import net.bytebuddy.agent.ByteBuddyAgent;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.entrypoint.EntrypointContainer;
import net.fabricmc.loader.impl.launch.KnotMixinService;
import net.fabricmc.loader.impl.launch.KnotPlatformAgent;
import net.fabricmc.loader.impl.launch.MixinClassTransformer;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.launch.platform.container.ContainerHandleVirtual;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

/** The host calls {@link #boot} before touching any {@code net.minecraft} class (this class loads none). */
public final class Knot {
    private static boolean booted;

    private Knot() {
    }

    /**
     * Finds the mods, sets the config folder {@code <gameDir>/config}, starts Mixin on the CLIENT side with
     * every mod's mixin configs and MixinExtras, and hooks class loading so each class passes through
     * Mixin. Later calls do nothing.
     */
    public static synchronized void boot(Path gameDir) {
        if (booted) return;
        try {
            FabricLoaderImpl.INSTANCE.discover(Knot.class.getClassLoader(), gameDir);
        } catch (Exception e) {
            throw new IllegalStateException("Mod discovery failed", e);
        }
        MixinBootstrap.init();
        for (LoadedMod mod : FabricLoaderImpl.INSTANCE.mods()) {
            ContainerHandleVirtual source = new ContainerHandleVirtual(mod.getId());
            mod.mixinConfigs().forEach(config -> Mixins.addConfiguration(config, source));
        }
        // MixinExtras registers itself with the transformer, so that has to exist first.
        IMixinTransformer transformer = KnotMixinService.transformer();
        MixinExtrasBootstrap.init();
        KnotPlatformAgent.gotoDefault();
        ByteBuddyAgent.install().addTransformer(new MixinClassTransformer(transformer));
        booted = true;
    }

    /** Calls every mod's {@code client} entrypoint, in mod order. */
    public static void runClientEntrypoints() {
        // Only client entrypoints run; Fabric Loader runs every main (ModInitializer) entrypoint
        // before these.
        for (EntrypointContainer<ClientModInitializer> container
                : FabricLoader.getInstance().getEntrypointContainers("client", ClientModInitializer.class)) {
            container.getEntrypoint().onInitializeClient();
        }
    }

    /** Class names of the mixins applied so far (a mixin counts once its target class has loaded). */
    public static Set<String> appliedMixins() {
        return MixinClassTransformer.applied();
    }

    /** One line per class Mixin failed to transform. */
    public static List<String> mixinFailures() {
        return MixinClassTransformer.failures();
    }
}
