package com.uc.compass.export.module.message;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Something that takes events for its page's JS: a web view or a page. */
public interface IJSEventTarget {

    /**
     * Where on the page an event is dispatched, as a bit mask: compass listeners only, window,
     * document.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef(flag = true, value = {EventTargetOption.COMPASS, EventTargetOption.WINDOW, EventTargetOption.DOCUMENT})
    @interface EventTargetOption {
        int COMPASS = 0;
        int WINDOW = 1;
        int DOCUMENT = 2;
    }

    void dispatchEvent(String eventName, Object data, @EventTargetOption int targetType);
}
