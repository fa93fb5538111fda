/*
 * Callback contract for QA list refreshes. The success path receives a tag, two state lists and
 * the current state holder; the failure path receives the tag and two optional texts.
 */
package com.bririlin.qc.core.session;

import com.bririlin.qc.api.QcQAUIState;
import com.bririlin.qc.api.QcSessionVModel;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface QaListUpdateListener {

    public abstract void onQaListUpdated(@NotNull QcSessionVModel.QAListUpdateTag tag, @NotNull List<? extends QcQAUIState> list,
            @NotNull List<? extends QcQAUIState> list2, @NotNull CurrentStateHolder stateHolder);

    public abstract void onQaListUpdateFailed(@NotNull QcSessionVModel.QAListUpdateTag tag, @Nullable String text, @Nullable String text2);
}
