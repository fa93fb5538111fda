package com.alrivik.feature.study.result;

/**
 * The lifecycle of an export or result window as its controller drives it from the window's
 * states: started when the window is pushed, active while the window is shown, ended when it
 * goes to the background or under another window, and reset and released when the window is
 * destroyed.
 */
public class ResultSession extends ResultLifecycleOwner {

    /** The window is shown: the session becomes active. */
    public void onWindowShown() {
        onResume();
    }

    /** The window went to the background or under another window. */
    public void end() {
        onStop();
    }

    /** Brings the session back to its stopped state before it is released. */
    public void reset() {
        onStop();
    }
}
