package com.alrivik.feature.airship;

import com.alrivik.ui.base.environment.windowmanager.WindowCallBacks;

import mvp.Presenter;

/**
 * The airship window and its presenter, as the controller drives them.
 */
public interface Contract {

    interface AirShipWindowView {

        /** The presenter is also the window's callbacks, so it is set before the window is pushed. */
        void setPresenter(Presenter presenter);

        /** The app came to the foreground. */
        void onForeground();

        /** The app went to the background. */
        void onBackground();
    }

    interface AirShipWindowPresenter extends Presenter, WindowCallBacks {

        /** Closes the window; the reason (for example "click_close") is reported. */
        void close(String reason);
    }
}
