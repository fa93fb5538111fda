package com.alrivik.feature.study.edit;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;

/**
 * Timing stats of the paper edit window's steps (the OCR start, ...): one custom event per
 * measured step, carrying the step name and its duration on top of the window's base params.
 */
public final class CyleRioPerfStat {

    private CyleRioPerfStat() {
    }

    public static void statDuration(String step, long durationMs, HashMap<String, String> params) {
        HashMap<String, String> args = new HashMap<>();
        if (params != null) {
            args.putAll(params);
        }
        args.put("step", step);
        args.put("duration", String.valueOf(durationMs));
        args.put("ev_ct", "visual");
        StatAgent.onCustomEvent(null, 19999, "paper_edit_step_duration", "", null, null, args);
    }
}
