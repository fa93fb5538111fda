/*
 * The router action's open call hands the context, window manager and data map to
 * RouterAction.launchWindow. It names the chat-history window class itself rather than the class
 * passed to the constructor.
 */
package chathistory;

import android.content.Context;

import com.uc.application.novel.ai.chathistory.NovelChatHistoryWindow;
import com.uc.application.novel.framework.router.RouterAction;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;

import lifecycle.DataMap;

/**
 * Opens the novel AI chat-history window.
 */
public class NovelChatHistoryRouter extends RouterAction {

    public NovelChatHistoryRouter(Class cls) {
        super(cls);
    }

    @Override
    public void open(Context context, WindowManager2 wm, DataMap dataMap) {
        RouterAction.launchWindow(NovelChatHistoryWindow.class, context, wm, dataMap);
    }
}
