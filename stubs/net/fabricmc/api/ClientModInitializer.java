// Stand-in for Fabric Loader's client entrypoint (ClientModInitializer): what a "client" entrypoint class implements.
package net.fabricmc.api;

/** A mod's client start hook, called once after every mod is discovered and mixed in. */
@FunctionalInterface
public interface ClientModInitializer {
    void onInitializeClient();
}
