package webcontent;

import android.view.View;

import mvp.Presenter;

/**
 * A view that shows web content inside a window: it is given its presenter, follows the window's
 * lifecycle, theme and state, and hands out the view to add to the window.
 */
public interface WebContentHost {

    void setPresenter(Presenter presenter);

    View getView();

    void onCreate();

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onThemeChanged();

    void onWindowStateChange(byte windowState);
}
