/*
 * Holds one callback object per test-paper tool, each created with the instance and held in a
 * final field, so every getter returns the same object for the life of this holder. The window and
 * its observers share a tool's state or request by reaching that one callback through the getter.
 * The Boolean callbacks carry an on/off state and the Void ones carry a request with no payload.
 */
package com.alrivik.feature.study.edit;

import liveevent.ClickCallback;

/**
 * State and requests of the edit window's test-paper tools: beautify and automatic topic detection
 * (on/off), and the one-shot requests to extract questions, add to the error book, select topics
 * by hand and correct essays, homework or oral calculation.
 */
public class PaperFunctions {
    /**
     * Beautify has both a state here and a request below, and so does auto topic detection. The
     * state tells whether the tool is on, while the event asks for it to run, so the two should
     * not be merged.
     */
    private final ClickCallback<Boolean> beautifyState = new ClickCallback<>();
    private final ClickCallback<Boolean> autoTopicState = new ClickCallback<>();
    private final ClickCallback<Void> extractQuestionEvent = new ClickCallback<>();
    private final ClickCallback<Void> errorBookEvent = new ClickCallback<>();
    private final ClickCallback<Void> beautifyEvent = new ClickCallback<>();
    private final ClickCallback<Void> autoTopicEvent = new ClickCallback<>();
    private final ClickCallback<Void> manualTopicEvent = new ClickCallback<>();
    private final ClickCallback<Void> essayCorrectEvent = new ClickCallback<>();
    private final ClickCallback<Void> homeworkCorrectEvent = new ClickCallback<>();
    private final ClickCallback<Void> oralCalculateCorrectEvent = new ClickCallback<>();

    public ClickCallback<Boolean> getBeautifyState() {
        return beautifyState;
    }

    public ClickCallback<Boolean> getAutoTopicState() {
        return autoTopicState;
    }

    public ClickCallback<Void> getExtractQuestionEvent() {
        return extractQuestionEvent;
    }

    public ClickCallback<Void> getErrorBookEvent() {
        return errorBookEvent;
    }

    public ClickCallback<Void> getBeautifyEvent() {
        return beautifyEvent;
    }

    public ClickCallback<Void> getAutoTopicEvent() {
        return autoTopicEvent;
    }

    public ClickCallback<Void> getManualTopicEvent() {
        return manualTopicEvent;
    }

    public ClickCallback<Void> getEssayCorrectEvent() {
        return essayCorrectEvent;
    }

    public ClickCallback<Void> getHomeworkCorrectEvent() {
        return homeworkCorrectEvent;
    }

    public ClickCallback<Void> getOralCalculateCorrectEvent() {
        return oralCalculateCorrectEvent;
    }
}
