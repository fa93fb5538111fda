package app.camera.viewmodel;

import android.view.ViewGroup;

/**
 * The camera window's overlay container, bound by the window when it builds its views, for the
 * parts (previews, menus) that add their views on top of the camera.
 */
public class ComponentProvider {

    private ViewGroup rootView;

    public void bindContainer(ViewGroup container) {
        rootView = container;
    }

    /** The bound container, or null before the window bound one. */
    public ViewGroup getRootView() {
        return rootView;
    }
}
