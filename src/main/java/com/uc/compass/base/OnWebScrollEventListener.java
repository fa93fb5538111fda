package com.uc.compass.base;

/** Hears a page being pulled down past its top (true) and let go (false). */
public interface OnWebScrollEventListener {
    void onOverScrollOnTop(boolean overScrolling);
}
