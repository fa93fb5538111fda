/*
 * Handles image generation by loading the function item's URL in a web window through the message
 * bus. The query's image URL and the item's URL must both be non-empty; otherwise it returns a
 * result with the second flag false, and nothing loads. The image URL is only checked and is never
 * passed on.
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
import com.alrivik.feature.webwindow.WebWindowParams;
import com.ucweb.common.util.msg.MessageDef;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ImageGenerateFunctionHandler implements FunctionHandler {
    // Hotfix hook: when it supports a call key, the call is dispatched to it
    private static transient ISurgeon $surgeonFlag;
    @NotNull
    public static final ImageGenerateFunctionHandler instance = new ImageGenerateFunctionHandler();

    @Override // com.alrivik.chat.function.FunctionHandler
    @Nullable
    public Object handle(@NotNull FunctionCallInfo functionCallInfo, @NotNull FunctionQuery functionQuery, @NotNull FunctionItem functionItem, @NotNull Continuation<? super FunctionResult> continuation) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return surgeon.surgeon$dispatch("1", new Object[]{this, functionCallInfo, functionQuery, functionItem, continuation});
        }
        // For example, an image URL of "x" with a null item URL fails here; both values must be
        // non-empty to continue.
        if (functionQuery.getImageUrl().length() == 0 || (functionItem.getUrl() == null || functionItem.getUrl().length() == 0)) {
            return new FunctionResult(true, false, functionCallInfo.getKey(), null, null, null, null, null, null);
        }
        // Unlike the edit and erase handlers, this path keeps the second constructor flag false,
        // and success is marked afterwards through setSuccess.
        FunctionResult functionResult = new FunctionResult(true, false, functionCallInfo.getKey(), null, FinishType.OpenCustomPage, null, null, null, null);
        WebWindowParams params = new WebWindowParams();
        params.url = functionItem.getUrl();
        messaging.MessageBus.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, params);
        // These setters run after the message is sent, so they change only the returned result,
        // not the load request.
        functionResult.setSuccess(true);
        functionResult.setFinishType(FinishType.OpenCustomPage);
        return functionResult;
    }
}
