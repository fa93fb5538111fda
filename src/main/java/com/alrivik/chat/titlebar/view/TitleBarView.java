/*
 * A title bar that receives theme changes, exposes its root View and offers a release call.
 */
package com.alrivik.chat.titlebar.view;

import android.view.View;

import chattheme.ThemeChangeListener;

import org.jetbrains.annotations.NotNull;

public interface TitleBarView extends ThemeChangeListener {
    @NotNull
    View getView();

    void release();
}
