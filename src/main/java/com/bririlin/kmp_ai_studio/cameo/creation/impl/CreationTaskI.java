/*
 * View model whose state type is SearchUiState; it declares only the static surgeon hook field and
 * no behaviour of its own.
 */
package com.bririlin.kmp_ai_studio.cameo.creation.impl;

import com.alibaba.surgeon.bridge.ISurgeon;

import app.surgeon.SearchUiState;

public final class CreationTaskI extends viewmodel.StateViewModel<SearchUiState> {
    private static transient ISurgeon $surgeonFlag;
}
