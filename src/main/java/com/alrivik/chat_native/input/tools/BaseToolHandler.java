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
public abstract class BaseToolHandler {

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
}
