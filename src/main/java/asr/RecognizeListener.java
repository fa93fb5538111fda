package asr;

/** Told the progress and results of a speech-recognition session. */
public interface RecognizeListener {

    void onSessionStarted(String sessionId);

    /** A partial result while the user is still speaking. */
    void onInterimResult(String sessionId, String result);

    /** A result with its kind (interim, final...) as a number. */
    void onResultWithType(String sessionId, String result, int type);

    void onFinalResult(String sessionId, String result);

    /** A corrected result that arrives after the final one. */
    void onSecondaryResult(String sessionId, String result);

    /** The input volume, for the level display. */
    void onRmsChanged(float rms);

    /** The recording was saved to a file. */
    void onAudioSaved(String sessionId, String audioPath);

    void onSessionFinished(String sessionId);

    void onError(String sessionId, int errorCode);
}
