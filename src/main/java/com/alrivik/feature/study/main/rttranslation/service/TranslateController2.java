/*
 * Reads a result's word aloud through one TextToSpeech engine that is created on first use. The
 * first translate call builds the engine and parks the request. The init callback then marks the
 * engine ready, hooks up the progress listener and speaks the parked request. Failures from empty
 * input, engine start, language and reading are passed to the listener, if one is set, as onError
 * with one of the ERROR codes. A finished reading arrives as onFinish.
 */
package com.alrivik.feature.study.main.rttranslation.service;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.text.TextUtils;

import java.util.Locale;
import java.util.UUID;

import appcontext.AppContextHolder;

/**
 * Reads a looked-up word aloud with the system text-to-speech, in the British
 * ({@link #TYPE_UK}) or American ({@link #TYPE_US}) pronunciation; the listener hears when the
 * reading ends or fails.
 */
public class TranslateController2 {

    public static final int TYPE_UK = 1;
    public static final int TYPE_US = 2;

    /** Error codes: no text-to-speech engine, the language is missing, nothing to read. */
    public static final int ERROR_INIT = -1;
    public static final int ERROR_LANGUAGE = -2;
    public static final int ERROR_EMPTY = -3;
    /**
     * The engine refused the reading or reported an error while reading; the second code then
     * carries the engine's error code, or 0.
     */
    public static final int ERROR_SPEAK = -4;

    /** Hears how a reading went. */
    public interface TranslateListener {
        void onError(int code, int serverCode);

        void onFinish();
    }

    private TextToSpeech tts;
    /**
     * Set only by a successful init callback; until then requests wait in pendingText and
     * pendingType.
     */
    private volatile boolean ready;
    /**
     * Set when the engine failed to start; release does not clear it, so every later call answers
     * ERROR_INIT at once.
     */
    private volatile boolean failed;
    private TranslateListener listener;
    private String pendingText;
    private int pendingType;

    public void setListener(TranslateListener listener) {
        this.listener = listener;
    }

    /** Reads the word of a result aloud in the pronunciation of a type. */
    public void translate(TranslateResult result, int type) {
        String text = result == null ? null : result.word;
        if (TextUtils.isEmpty(text)) {
            notifyError(ERROR_EMPTY, 0);
            return;
        }
        if (failed) {
            notifyError(ERROR_INIT, 0);
            return;
        }
        if (tts == null) {
            // The engine starts asynchronously, so the request is parked here and spoken from the
            // init callback.
            pendingText = text;
            pendingType = type;
            Context context = AppContextHolder.getContext();
            tts = new TextToSpeech(context, status -> {
                if (status == TextToSpeech.SUCCESS) {
                    ready = true;
                    tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                        @Override
                        public void onStart(String utteranceId) {
                        }

                        @Override
                        public void onDone(String utteranceId) {
                            TranslateListener l = listener;
                            if (l != null) {
                                l.onFinish();
                            }
                        }

                        @Override
                        public void onError(String utteranceId) {
                            notifyError(ERROR_SPEAK, 0);
                        }

                        @Override
                        public void onError(String utteranceId, int errorCode) {
                            notifyError(ERROR_SPEAK, errorCode);
                        }
                    });
                    // A request made before init finished replaced any earlier parked one, so only
                    // the latest word is spoken.
                    if (pendingText != null) {
                        speak(pendingText, pendingType);
                        pendingText = null;
                    }
                } else {
                    failed = true;
                    notifyError(ERROR_INIT, status);
                }
            });
            return;
        }
        // The engine exists but has not finished starting; this request overwrites any parked one.
        if (!ready) {
            pendingText = text;
            pendingType = type;
            return;
        }
        speak(text, type);
    }

    private void speak(String text, int type) {
        // Any type other than TYPE_US falls back to the British locale.
        Locale locale = type == TYPE_US ? Locale.US : Locale.UK;
        int languageResult = tts.setLanguage(locale);
        if (languageResult == TextToSpeech.LANG_MISSING_DATA || languageResult == TextToSpeech.LANG_NOT_SUPPORTED) {
            notifyError(ERROR_LANGUAGE, languageResult);
            return;
        }
        // QUEUE_FLUSH drops a reading in progress, so a new request cuts off the previous word.
        if (tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, UUID.randomUUID().toString()) != TextToSpeech.SUCCESS) {
            notifyError(ERROR_SPEAK, 0);
        }
    }

    private void notifyError(int code, int engineCode) {
        TranslateListener l = listener;
        if (l != null) {
            l.onError(code, engineCode);
        }
    }

    /** Stops reading and frees the engine. */
    public void release() {
        if (tts != null) {
            tts.stop();
            tts.shutdown();
            tts = null;
        }
        // With the engine dropped and ready cleared, the next translate builds a new engine and
        // parks its word again.
        ready = false;
        pendingText = null;
    }
}
