/*
 * State view model over SearchUiState that also keeps one nullable text value, which starts as
 * null. The static getter and setter read and write the text of the holder passed in, and a null
 * holder throws NullPointerException.
 */
package com.bririlin.kmp_ai_studio.cameo.creation.impl;

import com.alibaba.surgeon.bridge.ISurgeon;

import org.jetbrains.annotations.Nullable;

import app.surgeon.SearchUiState;

public final class CreationStateHolder extends viewmodel.StateViewModel<SearchUiState> {
    private static transient ISurgeon $surgeonFlag;
    @Nullable
    private String text;

    public static final String getText(CreationStateHolder holder) {
        return holder.text;
    }

    public static final void setText(CreationStateHolder holder, String text) {
        holder.text = text;
    }
}
