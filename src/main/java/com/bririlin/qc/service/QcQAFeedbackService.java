/*
 * Extends MsgShareFileService with one feedback submission that takes two strings, either of which
 * may be null.
 */
package com.bririlin.qc.service;

import app.chat.model.MsgShareFileService;

import org.jetbrains.annotations.Nullable;

public interface QcQAFeedbackService extends MsgShareFileService {
    void submitFeedback(@Nullable String first, @Nullable String second);
}
