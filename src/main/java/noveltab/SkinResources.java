package noveltab;

import color.ShadowColorConfig;

/**
 * The shadow colours of the novel tab's skins, handed to SkinHelper at start-up
 * (NovelFrameworkInit.initTemplates). The tree names no shadow colour of its own, so the set is
 * empty and the skins keep the colours their callers give as defaults.
 */
public final class SkinResources {

    private SkinResources() {
    }

    public static ShadowColorConfig getAll() {
        return new ShadowColorConfig();
    }
}
