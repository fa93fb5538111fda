/*
 * Reads the novel SDK event service's enabled flag once, when the class initializes, and serves
 * that same value through the shared instance afterwards.
 */
package ad.clickguard;

import com.uc.application.novel.adapter.NovelSDKEngine;

import org.jetbrains.annotations.NotNull;

public final class NovelEngineSwitch {

    @NotNull
    public static final NovelEngineSwitch INSTANCE = new NovelEngineSwitch();

    private static boolean enabled =
            NovelSDKEngine.getInstance().getEventService().isEnabled();

    public boolean isEnabled() {
        return enabled;
    }
}
