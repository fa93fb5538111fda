package app.security;

import app.novel.controller.NovelMarker;

/**
 * A service of the novel module (book updates, catalog, SD-card import …), made by the window
 * factory for the module's controller, which it keeps to reach the module's other services.
 */
public abstract class NovelService {

    protected final NovelMarker controller;

    public NovelService(NovelMarker controller) {
        this.controller = controller;
    }

    public NovelMarker getController() {
        return controller;
    }
}
