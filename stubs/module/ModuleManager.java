// Stand-in for the mini program runtime's module manager (module), which no public registry
// serves: the runtime would load the modules registered here. This stand-in records their names;
// no runtime is part of this build.
package module;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public final class ModuleManager {

    private static final ModuleManager INSTANCE = new ModuleManager();

    private final Set<String> modules = new CopyOnWriteArraySet<>();

    private ModuleManager() {
    }

    public static ModuleManager getInstance() {
        return INSTANCE;
    }

    /** Registers a module by name; a name registered twice is kept once. */
    public void register(String name) {
        if (name != null) {
            modules.add(name);
        }
    }
}
