package com.alrivik.feature.study.main.rttranslation;

import android.graphics.RectF;
import android.os.Looper;
import android.util.Pair;

import androidx.lifecycle.MutableLiveData;

import com.alrivik.feature.study.main.rttranslation.service.TranslateResult;

import liveevent.ClickCallback;

/**
 * The state of the real-time word search tab, shared by its manager and its effect: the scan
 * state, the word found last and its lookup result, the box the words are read from, and the
 * events of the result card (read a pronunciation aloud, stop reading, open the word's page).
 */
public class RTSearchWordVModel {

    /** The steps of a scan. SCANING_WITH_RESULT: a word was found while the scan goes on. */
    public enum State {
        IDEAL,
        PREPARING,
        SCANNING,
        SCANING_WITH_RESULT,
        LOCK_RESULT,
        ERROR
    }

    private final MutableLiveData<State> state = new MutableLiveData<>(State.IDEAL);
    private final MutableLiveData<String> searchWord = new MutableLiveData<>();
    private final MutableLiveData<TranslateResult> translateResult = new MutableLiveData<>();
    private final MutableLiveData<RectF> detectRect = new MutableLiveData<>();
    /** The word and the source type of the lookup that finished last. */
    private final ClickCallback<Pair<String, Integer>> translateStat = new ClickCallback<>();
    /** A pronunciation to read aloud: the result and its type (1 English, 2 American). */
    private final ClickCallback<Pair<TranslateResult, Integer>> playVoiceEvent = new ClickCallback<>();
    /** A pronunciation type to start from the card, as if its speaker was tapped. */
    private final ClickCallback<Integer> speakerTypeEvent = new ClickCallback<>();
    /** Reading aloud ended (done or failed). */
    private final ClickCallback<Boolean> stopSpeakerEvent = new ClickCallback<>();
    /** A word whose detail page is to open. */
    private final ClickCallback<String> wordDetailEvent = new ClickCallback<>();
    private volatile String currentWord;

    public MutableLiveData<State> getState() {
        return state;
    }

    /** Sets the state at once on the main thread, posts it from any other. */
    public void changeState(State newState) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            state.setValue(newState);
        } else {
            state.postValue(newState);
        }
    }

    public String getCurrentWord() {
        return currentWord;
    }

    public void setCurrentWord(String word) {
        currentWord = word;
    }

    /** A new word was found: the lookup result of the previous one no longer applies. */
    public void onWordChanged() {
        translateResult.postValue(null);
    }

    /** The word found last, as the card shows it. */
    public MutableLiveData<String> getSearchWord() {
        return searchWord;
    }

    public MutableLiveData<TranslateResult> getTranslateResult() {
        return translateResult;
    }

    public MutableLiveData<RectF> getDetectRect() {
        return detectRect;
    }

    public ClickCallback<Pair<String, Integer>> getTranslateStat() {
        return translateStat;
    }

    public ClickCallback<Pair<TranslateResult, Integer>> getPlayVoiceEvent() {
        return playVoiceEvent;
    }

    public ClickCallback<Integer> getSpeakerTypeEvent() {
        return speakerTypeEvent;
    }

    public ClickCallback<Boolean> getStopSpeakerEvent() {
        return stopSpeakerEvent;
    }

    public ClickCallback<String> getWordDetailEvent() {
        return wordDetailEvent;
    }
}
