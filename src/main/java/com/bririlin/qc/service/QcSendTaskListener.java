/*
 * Listener for the outcome of a QA send task: cancel gets only the task, while failure and success
 * also receive the related chat message.
 */
package com.bririlin.qc.service;

import com.bririlin.qc.service.send.QcQASendTask;

import model.ChatMessage;

import org.jetbrains.annotations.NotNull;

public interface QcSendTaskListener {
    void onSendCancel(@NotNull QcQASendTask qcQASendTask);

    void onSendFailure(@NotNull QcQASendTask qcQASendTask, @NotNull ChatMessage chatMessage);

    void onSendSuccess(@NotNull QcQASendTask qcQASendTask, @NotNull ChatMessage chatMessage);
}
