package novelmode;

import com.alrivik.feature.novel.novelmode.cms.NovelContainerType;

/**
 * Novel mode of the reading hub: whether it is on, and the container the hub is shown in. The tree
 * names no remote key or setter for either, so both stay at their defaults: novel mode off, the hub
 * in a window of its own.
 */
public final class ModeSwitcher {

    private static final ModeSwitcher INSTANCE = new ModeSwitcher();

    private final boolean novelModeEnabled = false;

    private final NovelContainerType containerType = NovelContainerType.WINDOW;

    private ModeSwitcher() {
    }

    public static ModeSwitcher getInstance() {
        return INSTANCE;
    }

    public boolean isNovelModeEnabled() {
        return novelModeEnabled;
    }

    public NovelContainerType getContainerType() {
        return containerType;
    }
}
