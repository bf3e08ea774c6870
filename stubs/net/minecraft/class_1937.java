// Stand-in for Minecraft's level (class_1937): the entities in it, by network id.
package net.minecraft;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

public abstract class class_1937 {
    private final Map<Integer, class_1297> entities = new LinkedHashMap<>();

    public void addEntity(class_1297 entity) { entities.put(entity.method_5628(), entity); }

    @Nullable
    public class_1297 method_8469(int id) { return entities.get(id); }

    public Collection<class_1297> entities() { return entities.values(); }
}
