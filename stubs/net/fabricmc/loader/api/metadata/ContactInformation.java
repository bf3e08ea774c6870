// Stand-in for Fabric Loader's contact block (ContactInformation): named links such as "homepage" or "sources".
package net.fabricmc.loader.api.metadata;

import java.util.Map;
import java.util.Optional;

/** The {@code contact} object of a {@code fabric.mod.json}. */
public interface ContactInformation {

    Optional<String> get(String key);

    Map<String, String> asMap();
}
