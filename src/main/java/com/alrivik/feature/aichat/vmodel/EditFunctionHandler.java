/*
 * Handles the edit function. Given a query with an image URL, it wraps that image as the single
 * page of a new scan task and asks the message bus to open the paper edit window with the task's
 * context. A query with an empty URL gets a result whose second flag is false, and nothing is
 * opened. All the work happens within the call, and the result is returned directly.
 */
package com.alrivik.feature.aichat.vmodel;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.chat.function.FinishType;
import com.alrivik.chat.function.FunctionCallInfo;
import com.alrivik.chat.function.FunctionHandler;
import com.alrivik.chat.function.FunctionItem;
import com.alrivik.chat.function.FunctionQuery;
import com.alrivik.chat.function.FunctionResult;
import com.alrivik.feature.study.edit.task.main.BaseCyleRioTask;
import com.ucweb.common.util.msg.MessageDef;

import app.scan.model.ImageSource;
import app.scan.model.PaperPageNode;

import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class EditFunctionHandler implements FunctionHandler {
    // Hotfix hook: when it supports a call key, the call is dispatched to it
    private static transient ISurgeon $surgeonFlag;
    @NotNull
    public static final EditFunctionHandler instance = new EditFunctionHandler();

    @Override // com.alrivik.chat.function.FunctionHandler
    @Nullable
    public Object handle(@NotNull FunctionCallInfo functionCallInfo, @NotNull FunctionQuery functionQuery, @NotNull FunctionItem functionItem, @NotNull Continuation<? super FunctionResult> continuation) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return surgeon.surgeon$dispatch("1", new Object[]{this, functionCallInfo, functionQuery, functionItem, continuation});
        }
        // Only an empty URL is rejected here; any non-empty string is accepted as the page image.
        if (functionQuery.getImageUrl().length() == 0) {
            return new FunctionResult(true, false, functionCallInfo.getKey(), null, null, null, null, null, null);
        }
        BaseCyleRioTask baseCyleRioTask = new BaseCyleRioTask("scan_document", null);
        PaperPageNode paperPageNode = new PaperPageNode("ai_confirmation_page");
        paperPageNode.setFileImage(new ImageSource(functionQuery.getImageUrl()));
        // The submitted list holds exactly one node, built from the query's URL.
        baseCyleRioTask.submitResults(CollectionsKt.listOf(paperPageNode), false);
        messaging.MessageBus.getInstance().sendMessage(MessageDef.MSG_OPEN_PAPER_EDIT_WINDOW, 0, 0, baseCyleRioTask.getContext());
        // This result differs from the empty-URL case in its second flag, which is true, and in
        // its OpenCustomPage finish type.
        return new FunctionResult(true, true, functionCallInfo.getKey(), null, FinishType.OpenCustomPage, null, null, null, null);
    }
}
