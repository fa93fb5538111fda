/*
 * Contract for a new-session host, which also extends ThemeAware. The host exposes its root View
 * and title view height, takes a parent coroutine scope through setParentScope, and can be
 * released.
 */
package com.alrivik.chat_native.contentview.newsession;

import android.view.View;

import kotlinx.coroutines.CoroutineScope;

import org.jetbrains.annotations.NotNull;

import com.alrivik.ui.prodialog.ThemeAware;

public interface NewSessionHost extends ThemeAware {

    int getTitleViewHeight();

    @NotNull
    View getView();

    void setParentScope(@NotNull CoroutineScope scope);

    void release();

}
