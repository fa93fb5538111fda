/*
 * Declares a source of dialog state: a mutable shared flow of dialog data, plus a handler that
 * receives panel view state as actions.
 */
package com.alrivik.feature.aipicvideo;

import com.alrivik.feature.quamera.dialog.MellaZoDialogData;
import com.alrivik.feature.quamera.dialog.PanelViewState;

import kotlinx.coroutines.flow.MutableSharedFlow;

import org.jetbrains.annotations.NotNull;

public interface MellaZoDialogStateSource {
    @NotNull
    MutableSharedFlow<MellaZoDialogData> getDialogState();

    void handleDialogAction(@NotNull PanelViewState panelViewState);
}
