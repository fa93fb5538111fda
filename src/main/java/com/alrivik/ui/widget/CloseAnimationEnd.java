package com.alrivik.ui.widget;

/** A hosted page that handles the back key itself; the same contract as {@link BackKeyHandler}. */
public interface CloseAnimationEnd extends BackKeyHandler {
}
