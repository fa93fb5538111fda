/*
 * Implements every PlayerListener method with an empty body so subclasses override only the
 * callbacks they need; the one value-returning method, indexOf, returns 0.
 */
package com.norveza.support.audio.facade;

/**
 * The class is concrete, so any new abstract method added to PlayerListener needs an override here
 * or this class stops compiling.
 */
public class PlayerListenerAdapter implements PlayerListener {

    @Override
    public void onPrepared() {
        // no-op
    }

    @Override
    public void onStart() {
        // no-op
    }

    @Override
    public void onEnd() {
        // no-op
    }

    @Override
    public void onBuffer() {
        // no-op
    }

    @Override
    public void onResumeRequested() {
        // no-op
    }

    @Override
    public void onError(int errCode, String errMsg) {
        // no-op
    }

    @Override
    public void onEvent(int errCode, String errMsg) {
        // no-op
    }

    @Override
    public void onProgress(int progress, int maxDuration, int buffProgress, int bufferId, int smoothProgress) {
        // no-op
    }

    @Override
    public void onRange(int beginProgress, int duration) {
        // no-op
    }

    @Override
    public void onFinish() {
        // no-op
    }

    @Override
    public void onIndexChanged(int index) {
        // no-op
    }

    @Override
    public int indexOf(String unknowIndex) {
        // Returns 0 for any input, null included, because the argument is never read.
        return 0;
    }

    @Override
    public void onSpeakerChanged(String speaker) {
        // no-op
    }

    @Override
    public void onPlay() {
        // no-op
    }

    @Override
    public void onPause() {
        // no-op
    }

    @Override
    public void onStop() {
        // no-op
    }

    @Override
    public void onRecover() {
        // no-op
    }

    @Override
    public void onDestroy() {
        // no-op
    }

    @Override
    public void onSeek(int position, int duration) {
        // no-op
    }

    @Override
    public void onSeekEnd() {
        // no-op
    }

    /**
     * Receives true from ResumeNotifier and ResumeTrueNotifier and false from ResumeFalseNotifier;
     * this default ignores both.
     */
    @Override
    public void onAutoPlayChanged(boolean isAutoPlay) {
        // no-op
    }

    @Override
    public void onSilence() {
        // no-op
    }

    /**
     * The runnable is ignored, so with this default a Runnable delivered through RunnableNotifier
     * never runs.
     */
    @Override
    public void onPostRun(Runnable runnable) {
        // no-op
    }

    @Override
    public void onTimerTick(int currentMills, int totalMills) {
        // no-op
    }

    @Override
    public void onTrackChanged(String name, int voiceId, int rateStatus) {
        // no-op
    }

    @Override
    public void onTypeChanged(int playType) {
        // no-op
    }

    @Override
    public void onCreate() {
        // no-op
    }
}
