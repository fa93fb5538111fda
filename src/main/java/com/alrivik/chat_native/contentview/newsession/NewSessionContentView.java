/*
 * Contract for a bindable new-session view that exposes its root view and title height, accepts a
 * parent coroutine scope and can be released.
 */
package com.alrivik.chat_native.contentview.newsession;

import android.view.View;

import binding.BindableView;

import kotlinx.coroutines.CoroutineScope;

import org.jetbrains.annotations.NotNull;

public interface NewSessionContentView extends BindableView {
    int getTitleViewHeight();

    @NotNull
    View getView();

    void release();

    void setParentScope(@NotNull CoroutineScope coroutineScope);
}
