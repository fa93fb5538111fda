package utstat;

import app.camera.contract.CurrentPageProvider;

/**
 * A window that tells the page statistics which page it currently shows
 * ({@link CurrentPageProvider#getCurUtPage()}); the name the bookmark and history window uses.
 */
public interface AppRuntime extends CurrentPageProvider {
}
