/*
 * Handles a voice input session's callbacks for the chat input bar. onShow registers the listener
 * with the callback registry and reports the session start, onDismiss reports the session end, and
 * onError reports one specific code. onResult writes the recognized text into the InputBarVModel
 * state and submits it, either at once while the upload panel is busy or through
 * checkLoginAndSend, whose callback lands in handleVoiceResult. Each method first checks
 * InstrumentAPI for its slot id and, when it is supported, forwards its arguments to the surgeon
 * instead of running its body.
 */
package com.alrivik.chat.input;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import kotlin.jvm.functions.Function1;

import chat.bridge.ImageSelectCallback;

import com.alrivik.chat_native.input.TextInputState;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Unit;

import asr.AsrSessionReporter;

import stats.ChatStatsReporter;

public final class VoiceInputListener implements ImageSelectCallback {
    private static transient ISurgeon $surgeonFlag;
    final InputBarVModel viewModel;
    /**
     * Time the session started, in milliseconds; handleVoiceResult subtracts it from the current
     * time to get the voice duration.
     */
    final long startTimeMillis;

    VoiceInputListener(InputBarVModel viewModel, long startTimeMillis) {
        this.viewModel = viewModel;
        this.startTimeMillis = startTimeMillis;
    }

    @Override
    public void onShow() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this});
            return;
        }
        ImageSelectCallback.CallbackRegistry.register(this);
        AsrSessionReporter.INSTANCE.onSessionStart(viewModel.getWebMessageBridger());
    }

    @Override
    public void onError(int errorCode) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this, errorCode});
            return;
        }
        // Only code 10086 is reported; every other code is ignored.
        if (errorCode == 10086) {
            ChatStatsReporter.INSTANCE.reportError(viewModel.getWindowContext());
        }
    }

    @Override
    public void onDismiss() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{this});
            return;
        }
        AsrSessionReporter.INSTANCE.onSessionEnd(viewModel.getWebMessageBridger());
    }

    @Override
    public void onResult(String result) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            surgeon.surgeon$dispatch("4", new Object[]{this, result});
            return;
        }
        // Null or empty results end here without touching state.
        if (result == null || result.length() <= 0) return;
        final InputBarVModel model = viewModel;
        // A non-idle upload panel skips the login check: the text input state is reset to NORMAL
        // and the text is submitted directly.
        if (!model.getState().getValue().getUploadPanel().isIdle()) {
            ChatInputState state = model.getState().getValue();
            ChatInputState newState = state.copy(state.getMultiModalState(), state.getShowLoginDialog(), state.getSendText(),
                    state.getRequesting(), state.getShowSend(), TextInputState.NORMAL, state.getImeState(), state.getNeedLogin(),
                    state.getInputContext(), state.getUploadPanel(), state.getSendStatus(), state.getWebCoreTriggerSoftKeyboard(),
                    state.getStudyActionBarData());
            model.updateUiState(newState);
            model.dispatch(new InputBarEvent.TextSubmitEvent(result, true));
        } else {
            ChatInputState state = model.getState().getValue();
            // Only sendText changes in this copy; it becomes the recognized text before the login
            // check runs.
            ChatInputState newState = state.copy(state.getMultiModalState(), state.getShowLoginDialog(), result,
                    state.getRequesting(), state.getShowSend(), state.getTextInputState(), state.getImeState(), state.getNeedLogin(),
                    state.getInputContext(), state.getUploadPanel(), state.getSendStatus(), state.getWebCoreTriggerSoftKeyboard(),
                    state.getStudyActionBarData());
            model.updateUiState(newState);
            // Stats parameters for the send; LinkedHashMap keeps the insertion order.
            final Map<String, String> map = new LinkedHashMap<>();
            map.put("send_entry", ChatStatsReporter.INSTANCE.getSendEntry());
            Unit unit = Unit.INSTANCE;
            final long start = this.startTimeMillis;
            // The callback captures the model, the text and the start time, so handleVoiceResult
            // can run after the login check completes.
            model.checkLoginAndSend("is_chat_vqa_voice", map,
                    (Function1<Boolean, Unit>) isLogin ->
                            VoiceInputListener.handleVoiceResult(model, result, start, isLogin));
        }
    }

    public static Unit handleVoiceResult(InputBarVModel model, String result,
                                          long startTime, boolean isLogin) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            return (Unit) surgeon.surgeon$dispatch("5", new Object[]{model, result, startTime, isLogin});
        }
        // When isLogin is false, the text input state returns to NORMAL and the text is submitted,
        // as in onResult's busy-panel branch.
        if (!isLogin) {
            ChatInputState state = model.getState().getValue();
            ChatInputState newState = state.copy(state.getMultiModalState(), state.getShowLoginDialog(), state.getSendText(),
                    state.getRequesting(), state.getShowSend(), TextInputState.NORMAL, state.getImeState(), state.getNeedLogin(),
                    state.getInputContext(), state.getUploadPanel(), state.getSendStatus(), state.getWebCoreTriggerSoftKeyboard(),
                    state.getStudyActionBarData());
            model.updateUiState(newState);
            model.dispatch(new InputBarEvent.TextSubmitEvent(result, true));
        } else {
            // For example, a start of 1000 and a current time of 3500 give a reported duration of
            // 2500 ms.
            long voiceTime = System.currentTimeMillis() - startTime;
            ChatStatsReporter.INSTANCE.reportVoiceDuration(model.getWindowContext(), voiceTime);
        }
        return Unit.INSTANCE;
    }
}
