package cameramodel;

import liveevent.ClickCallback;

/**
 * One-off events of a study camera window (made on first request by the window's context): the
 * AI history page was opened from the camera menu.
 */
public class CameraEventModule {

    private final ClickCallback<Object> historyOpenedEvent = new ClickCallback<>();

    public ClickCallback<Object> getHistoryOpenedEvent() {
        return historyOpenedEvent;
    }
}
