package com.meltabex.homepage;

/** Listeners of the scan home window's own controls. */
public final class HomePageListeners {

    /** The floating capture button was clicked. */
    public interface CaptureClickListener {
        void onCaptureClick();
    }

    private HomePageListeners() {
    }
}
