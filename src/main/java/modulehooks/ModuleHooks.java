package modulehooks;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The hooks the novel module registers at start-up (NovelFrameworkInit.initTemplates), kept in the
 * order registered; registering the same hook twice keeps one.
 */
public final class ModuleHooks {

    /** A hook of the novel module; the callers only hold it and use no member of it yet. */
    public interface Hook {
    }

    private static final CopyOnWriteArrayList<Hook> hooks = new CopyOnWriteArrayList<>();

    private ModuleHooks() {
    }

    public static void register(Hook hook) {
        if (hook != null) {
            hooks.addIfAbsent(hook);
        }
    }

    public static List<Hook> getHooks() {
        return hooks;
    }
}
