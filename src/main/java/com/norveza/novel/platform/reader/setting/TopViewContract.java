package com.norveza.novel.platform.reader.setting;

import android.view.MotionEvent;

/**
 * The reader settings' top bar as the settings view sees it: its over zone (the pop-up list of
 * one cell group) is closed when a touch lands outside it.
 */
public interface TopViewContract {

    boolean isTouchOutsideOverZone(MotionEvent ev);

    void hideOverZone();
}
