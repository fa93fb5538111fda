/*
 * Lets AI tools work with the chat input that hosts them. Through it a tool can inspect and manage
 * the tool set, report a selection or result, control visibility, loading and animation state, and
 * send a query with its source and optional questions. Only methods are declared here, with no
 * state or default behavior.
 */
package com.alrivik.chat_native.input.tools;

import com.alrivik.chat_native.input.InputQuerySource;
import com.alrivik.chat_native.input.brarelor.aitool.model.AiToolItem;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.chat.model.QcQuestion;

public interface AiToolHost {
    void clearTools();

    @Nullable
    String getCurrentQuery();

    int getToolCount();

    void handleResult(@Nullable Object data);

    boolean isExpanded();

    boolean isLoading();

    boolean isToolAvailable(@NotNull AiToolItem aiToolItem);

    void onThemeChanged();

    void onToolSelected(@NotNull AiToolItem aiToolItem, @Nullable String extra);

    void removeTool(@NotNull AiToolItem aiToolItem);

    boolean sendQuery(@NotNull String query, @Nullable Object data, @NotNull InputQuerySource inputQuerySource, @Nullable List<QcQuestion> questions);

    void setAnimating(boolean animating);

    void setVisible(boolean visible);
}
