/*
 * Answers the novel cache provider's foreground query by delegating to the shared ScreenHelper
 * instance.
 */
package app.feature;

import com.alrivik.base.system.ScreenHelper;

import novel.NovelCacheProvider;

public class ForegroundProvider implements NovelCacheProvider {
    @Override
    public boolean isForeground() {
        ScreenHelper screenHelper = ScreenHelper.INSTANCE;
        return screenHelper.isForeground();
    }
}
