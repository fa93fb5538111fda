package app.security;

import android.os.Handler;
import android.os.Looper;

import app.novel.controller.NovelMarker;

/**
 * A service of the novel module (book updates, catalog, SD-card import …), made by the window
 * factory for the module's controller, which it keeps to reach the module's other services.
 */
public abstract class NovelService {

    /** Handler on the main thread on which services deliver their results to listeners. */
    public static final Handler sHandler = new Handler(Looper.getMainLooper());

    protected final NovelMarker controller;

    public NovelService(NovelMarker controller) {
        this.controller = controller;
    }

    public NovelMarker getController() {
        return controller;
    }
}
