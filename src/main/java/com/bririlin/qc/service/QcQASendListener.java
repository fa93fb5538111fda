/*
 * Receives one of three outcomes for a QcQASendTask, where error and success also carry the
 * QcQABean but cancel gets only the task.
 */
package com.bririlin.qc.service;

import com.bririlin.qc.service.send.QcQASendTask;

import app.chat.element.QcQABean;

import org.jetbrains.annotations.NotNull;

public interface QcQASendListener {
    void onSendCancel(@NotNull QcQASendTask qcQASendTask);

    void onSendError(@NotNull QcQASendTask qcQASendTask, @NotNull QcQABean qcQaBean);

    void onSendSuccess(@NotNull QcQASendTask qcQASendTask, @NotNull QcQABean qcQaBean);
}
