/*
 * Media entry contract: a non-null QcQuestion content plus a nullable MIME type.
 */
package com.alrivik.chat_native.contentview.data_model;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.chat.model.QcQuestion;

public interface MediaContent {
    @NotNull
    QcQuestion getContent();

    @Nullable
    String getMimeType();
}
