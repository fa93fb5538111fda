/*
 * Adapts a comics web window to the reader page callback. Each bottom bar click is passed, with
 * its action code unchanged, to the window's static dispatchBottomBarAction together with the held
 * window.
 */
package app.comics;

import com.alrivik.feature.readingcenter.choice.comic.window.ComicsReaderPage;
import com.alrivik.feature.readingcenter.choice.comic.window.ComicsWebWindow;

/**
 * 持有漫画窗口的漫画阅读页回调
 */
public final class ComicsWindowCallback implements ComicsReaderPage.Callback {
    public final ComicsWebWindow window;

    public ComicsWindowCallback(ComicsWebWindow window) {
        this.window = window;
    }

    @Override
    public void onBottomBarClick(int action) {
        ComicsWebWindow.dispatchBottomBarAction(window, action);
    }
}
