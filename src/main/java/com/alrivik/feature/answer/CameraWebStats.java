package com.alrivik.feature.answer;

/**
 * The stats of the camera web flow: the same store as {@link AnswerCache}, under the name its
 * callers use (getTimeRecords, getParams, start, commit, report).
 */
public final class CameraWebStats extends AnswerCache {
    private CameraWebStats() {
    }
}
