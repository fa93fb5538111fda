package com.alrivik.ui.widget;

/** Hears when a view's visibility changes ({@code View.VISIBLE}, {@code INVISIBLE}, {@code GONE}). */
public interface OnVisibilityChangedListener {

    void onVisibilityChanged(int visibility);
}
