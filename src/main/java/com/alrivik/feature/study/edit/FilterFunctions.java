package com.alrivik.feature.study.edit;

import liveevent.ClickCallback;

/**
 * On/off state of the edit window's filter-side tools (handwriting and watermark removal, answer and
 * corner-mark removal, A4 conversion, relic recognition, text fix) and the A4 conversion request.
 * A state is off (null or false) until a tool turns it on.
 */
public class FilterFunctions {
    private final ClickCallback<Boolean> handwriteState = new ClickCallback<>();
    private final ClickCallback<Boolean> removeWatermarkState = new ClickCallback<>();
    private final ClickCallback<Boolean> removeAnswerState = new ClickCallback<>();
    private final ClickCallback<Boolean> removeHeadState = new ClickCallback<>();
    private final ClickCallback<Boolean> convertA4State = new ClickCallback<>();
    private final ClickCallback<Boolean> relicRecognitionState = new ClickCallback<>();
    private final ClickCallback<Boolean> textFixState = new ClickCallback<>();
    private final ClickCallback<Void> convertA4Event = new ClickCallback<>();

    public ClickCallback<Boolean> getHandwriteState() {
        return handwriteState;
    }

    public ClickCallback<Boolean> getRemoveWatermarkState() {
        return removeWatermarkState;
    }

    public ClickCallback<Boolean> getRemoveAnswerState() {
        return removeAnswerState;
    }

    public ClickCallback<Boolean> getRemoveHeadState() {
        return removeHeadState;
    }

    public ClickCallback<Boolean> getConvertA4State() {
        return convertA4State;
    }

    public ClickCallback<Boolean> getRelicRecognitionState() {
        return relicRecognitionState;
    }

    public ClickCallback<Boolean> getTextFixState() {
        return textFixState;
    }

    public ClickCallback<Void> getConvertA4Event() {
        return convertA4Event;
    }
}
