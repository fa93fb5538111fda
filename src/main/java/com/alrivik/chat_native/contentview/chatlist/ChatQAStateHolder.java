/*
 * A ValueHolder of QcQAUnit that also exposes a StateFlow of QuestionStateInfo for observers and
 * the current QcQAUIState; both getters return non-null values.
 */
package com.alrivik.chat_native.contentview.chatlist;

import com.bririlin.qc.api.QcQAUIState;
import com.bririlin.qc.api.QcQAUnit;
import com.alrivik.chat_native.contentview.data_model.QuestionStateInfo;
import com.alrivik.chat_native.contentview.data_model.ValueHolder;

import kotlinx.coroutines.flow.StateFlow;

import org.jetbrains.annotations.NotNull;

public interface ChatQAStateHolder extends ValueHolder<QcQAUnit> {
    @NotNull
    StateFlow<QuestionStateInfo> getState();

    @NotNull
    QcQAUIState getUiState();
}
