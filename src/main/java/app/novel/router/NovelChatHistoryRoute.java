/*
 * Routes to the novel chat history window. navigate passes the context, the window manager and the
 * route params to BaseRoute.openWindow, with NovelChatHistoryWindow as the window class.
 */
package app.novel.router;

import android.content.Context;

import com.uc.application.novel.ai.chathistory.NovelChatHistoryWindow;
import com.uc.application.novel.framework.router.BaseRoute;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;

import novelroute.NovelRouteParams;

public class NovelChatHistoryRoute extends BaseRoute {
    public NovelChatHistoryRoute(Class cls) {
        super(cls);
    }

    @Override // com.uc.application.novel.framework.router.BaseRoute
    public void navigate(Context context, WindowManager2 windowManager2, NovelRouteParams novelRouteParams) {
        // The window class is fixed here and is not taken from the class given to the constructor.
        BaseRoute.openWindow(NovelChatHistoryWindow.class, context, windowManager2, novelRouteParams);
    }
}
