package com.uc.compass.export.module.message;

/** Routes an event from native code to the page's JS listeners. */
public interface IJSRoute {
    /**
     * Dispatches the event to the page; targetType is the bit mask of the JS targets that get it
     * (see {@link IJSEventTarget.EventTargetOption}).
     */
    void dispatchEvent(String type, Object data, int targetType);
}
