/*
 * Stand-in for the device evaluator SDK's AI hardware scorer (com.ali.alihadeviceevaluator.AliAIHardware),
 * which no public registry serves. It holds no model: the load score stays unknown (-1), so i()
 * answers -2 and the caller falls back to the cpu/gpu/memory rating of a_2. e is told once scoring
 * starts (n) and again when the app comes to the foreground (m).
 */
package com.ali.alihadeviceevaluator;

public class AliAIHardware {

    /** Hears the level and score of each scoring. */
    public c_2.a_2 e;

    private volatile float score = -1f;

    /** Starts scoring the device. */
    public void n() {
        report();
    }

    /** Scores again when the app comes to the foreground. */
    public void m() {
        report();
    }

    /** The load score, negative while unknown. */
    public float j() {
        return score;
    }

    /**
     * The level of a load score: 0 high (80 and up), 1 middle (50 and up), 2 low; -2 for an
     * unknown (negative) score.
     */
    public static int i(float score) {
        if (score < 0) {
            return -2;
        }
        if (score >= 80) {
            return 0;
        }
        return score >= 50 ? 1 : 2;
    }

    private void report() {
        c_2.a_2 listener = e;
        if (listener != null) {
            listener.a(i(score), score);
        }
    }
}
