package com.alrivik.feature.livechat.aec;

import android.content.Context;

/**
 * The echo cancellation (AEC) engine of the live chat, provided by the onnxruntime split module
 * (AecModuleLoader hands it out; an empty engine stands in until the module is installed).
 */
public interface IAecEngine {

    /** Prepares the engine; 0 on success. */
    int init(Context context);

    /**
     * Cancels the echo in one block of mixed PCM audio ({@code energy} is its RMS) and hands the
     * cleaned channels to {@code resultDataCallback}; {@code needVadResult} asks for voice
     * activity detection as well.
     */
    void process(Context context, byte[] audioByte, boolean needVadResult, float energy, ResultDataCallback resultDataCallback);

    void release();
}
