/*
 * Supplies a fixed map, built once in a static block, from "initialize" and "process" to two
 * classes; get returns that shared map itself.
 */
package app.module2;

import java.util.HashMap;
import java.util.Map;

import util.registry.ClassMapProvider;

public class ModuleRegistry implements ClassMapProvider {

    private static final HashMap<String, Class> registry;

    public ModuleRegistry() {}

    @Override
    public Map<String, Class> get() {
        return registry;
    }

    static {
        registry = new HashMap<>();
        registry.put("initialize", AudioBinderInterface.class);
        registry.put("process", AddMorePageData.class);
    }

}
