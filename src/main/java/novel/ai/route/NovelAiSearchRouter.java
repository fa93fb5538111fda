/*
 * A router action that opens NovelAiParkSearchWindow through RouterAction.launchWindow, passing
 * the context, window manager and route data through unchanged. The constructor's class goes to
 * the superclass.
 */
package novel.ai.route;

import android.content.Context;

import com.uc.application.novel.ai.search.NovelAiParkSearchWindow;
import com.uc.application.novel.framework.router.RouterAction;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;

import lifecycle.DataMap;

/**
 *  打开AI找书窗口
 */
public class NovelAiSearchRouter extends RouterAction {

    public NovelAiSearchRouter(Class cls) {
        super(cls);
    }

    @Override
    public void open(Context context, WindowManager2 wm, DataMap dataMap) {
        RouterAction.launchWindow(NovelAiParkSearchWindow.class, context, wm, dataMap);
    }
}
