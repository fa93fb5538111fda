package com.alrivik.chat_native.input.tools;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.chat_native.input.InputQuerySource;
import com.alrivik.chat_native.input.brarelor.aitool.model.AiToolItem;

import java.util.List;

import app.chat.model.QcQuestion;
import chattool.ChatToolAbility;

/**
 * A tool of the chat input bar: it may show its own view in the input area, may take over a
 * typed query, and reacts to a click on its tool item. It acts through the input bar's
 * {@link ChatToolAbility}.
 */
public abstract class BaseToolHandler implements AiToolHost {

    @NonNull
    private final ChatToolAbility ability;

    @Nullable
    private String hint;

    protected BaseToolHandler(@NonNull ChatToolAbility ability) {
        this.ability = ability;
    }

    /** The view the tool shows in the input area; null when it shows none. */
    @Nullable
    public abstract View getContentView();

    /** Whether the tool took over the typed query (then the bar does not send it). */
    public abstract boolean handleQuery(@NonNull String query, @Nullable Object extraData,
                                        @NonNull InputQuerySource querySource,
                                        @Nullable List<QcQuestion> qcQuestions);

    /** Whether the tool handled the click on its item. */
    public abstract boolean handleClick(@NonNull AiToolItem item);

    public abstract void onThemeChanged();

    @NonNull
    public ChatToolAbility getAbility() {
        return ability;
    }

    /** The tool's view in the input area, as {@link #getContentView()} gives it. */
    @Nullable
    public View getToolView() {
        return getContentView();
    }

    /** The hint of the input box while the tool is active; null for the default hint. */
    @Nullable
    public String getHint() {
        return hint;
    }

    public void setHint(@Nullable String hint) {
        this.hint = hint;
    }

    // As a tool of the input bar: a click on the item is handled by handleClick and a typed query
    // by handleQuery; the handler holds no tools, results or state of its own.

    @Override
    public boolean isToolAvailable(@NonNull AiToolItem aiToolItem) {
        return handleClick(aiToolItem);
    }

    @Override
    public void onToolSelected(@NonNull AiToolItem aiToolItem, @Nullable String extra) {
    }

    @Override
    public boolean sendQuery(@NonNull String query, @Nullable Object data, @NonNull InputQuerySource inputQuerySource, @Nullable List<QcQuestion> questions) {
        return handleQuery(query, data, inputQuerySource, questions);
    }

    @Override
    public void clearTools() {
    }

    @Nullable
    @Override
    public String getCurrentQuery() {
        return null;
    }

    @Override
    public int getToolCount() {
        return 0;
    }

    @Override
    public void handleResult(@Nullable Object data) {
    }

    @Override
    public boolean isExpanded() {
        return false;
    }

    @Override
    public boolean isLoading() {
        return false;
    }

    @Override
    public void removeTool(@NonNull AiToolItem aiToolItem) {
    }

    @Override
    public void setAnimating(boolean animating) {
    }

    @Override
    public void setVisible(boolean visible) {
    }
}
