/*
 * Controller contract built on QcQAUIState. updateState and submit return a QcUpdateResult telling
 * callers whether data, state or both changed. Other members cover requesting an answer for a
 * unit, showing an error toast, checking whether a send is running, releasing resources and
 * exposing a QcSendKey.
 */
package com.bririlin.qc.core.qa;

import com.bririlin.qc.api.QcQAUIState;
import com.bririlin.qc.api.QcQAUnit;
import com.bririlin.qc.service.QcSendKey;
import com.bririlin.qc.service.send.QcQASendTask;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface QcQaController extends QcQAUIState {

    @NotNull
    QcUpdateResult updateState(@NotNull QcQAUnit state, boolean fromRestore);

    void requestAnswer(@NotNull QcQAUnit unit, boolean isMessageExecute);

    @NotNull
    QcUpdateResult submit(@NotNull QcQASendTask task);

    void clear5();

    boolean isSending();

    void showError(@Nullable String toastText);

    void release();

    @NotNull
    QcSendKey getRepository();
}
