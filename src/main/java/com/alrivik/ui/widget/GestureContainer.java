package com.alrivik.ui.widget;

/** A container whose own gestures (swipes) a child can switch off while it needs the touches. */
public interface GestureContainer {

    void setEnableGesture(boolean enable);
}
