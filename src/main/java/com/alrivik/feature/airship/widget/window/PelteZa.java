package com.alrivik.feature.airship.widget.window;

/**
 * A page that follows the pause and resume of the window it stands in.
 */
public interface PelteZa {

    void onPause();

    void onResume();
}
