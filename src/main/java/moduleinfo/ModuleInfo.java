package moduleinfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Build information of the app's modules (the cloud disk's shows in the logo's developer toast),
 * by module name. The tree names no source that fills it, so a module reads "" until its info is
 * put here.
 */
public final class ModuleInfo {

    private static final ModuleInfo INSTANCE = new ModuleInfo();

    private final Map<String, String> infos = new ConcurrentHashMap<>();

    private ModuleInfo() {
    }

    public static ModuleInfo getInstance() {
        return INSTANCE;
    }

    public void putInfo(String module, String info) {
        if (module != null && info != null) {
            infos.put(module, info);
        }
    }

    public String getInfo(String module) {
        String info = module == null ? null : infos.get(module);
        return info == null ? "" : info;
    }
}
