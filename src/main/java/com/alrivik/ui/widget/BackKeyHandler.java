package com.alrivik.ui.widget;

/** A view that can take the back key; returns true when it handled it. */
public interface BackKeyHandler {

    boolean handleBackKey();
}
