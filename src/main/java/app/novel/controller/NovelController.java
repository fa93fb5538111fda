/*
 * Base class for novel-feature controllers tied to a window host. The constructor rejects a null
 * host and then calls the subclass's initialize. Subclasses answer commands and messages. The
 * window helpers forward either to the host, cast to NovelDispatchManager, or to the shared window
 * factory.
 */
package app.novel.controller;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.novel.debug.NovelLogger;
import com.uc.application.novel.controllers.NovelDispatchManager;

public abstract class NovelController {
    protected NovelWindowHost host;

    public NovelController(NovelWindowHost host) {
        if (host != null) {
            this.host = host;
            // initialize runs from the superclass constructor, so the subclass's own field
            // initializers have not run yet when it is called.
            initialize();
            return;
        }
        throw new NullPointerException("AbstractNovelController is null");
    }

    protected abstract void initialize();

    public abstract Object handleCommand(int i, Object obj) throws Exception;

    public abstract void handleMessage(Message message) throws Exception;

    protected void showWindow(int i) {
        NovelWindowHost novelWindowHost = this.host;
        // The cast throws ClassCastException if the host is any other kind of NovelWindowHost.
        if (novelWindowHost != null) {
            ((NovelDispatchManager) novelWindowHost).showWindow(i, true);
        }
    }

    protected void destroyWindow(int i) {
        // The host is only checked for null. The window is removed through the factory singleton,
        // not through the host.
        if (this.host != null) {
            NovelLogger.info("NovelDispatchManager", "destroyWindow windowType:" + i);
            NovelWindowFactory.getInstance().destroyWindow(i, null);
        }
    }

    protected void exitWindow() {
        NovelWindowHost novelWindowHost = this.host;
        if (novelWindowHost != null) {
            ((NovelDispatchManager) novelWindowHost).onWindowExitEvent(true);
        }
    }

    static {
        new Handler(Looper.getMainLooper());
    }
}
