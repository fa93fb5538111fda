package com.alrivik.base.monitor.interact.core;

/**
 * The class of one frame as SkateJankCalculator judges it (healthy, weak jank, strong jank,
 * frozen), plus the first frame of a scene, which is reported apart. Each class carries the keys
 * its sums are reported under in a scene's jank map: the class prefix and the same metric
 * abbreviations as the unhealthy-frame log (fc, ad, cid, dd, lmd, td) and udd for the unknown
 * delay.
 */
public enum SkateFrame {
    HEALTH("h"),
    WEAK("w"),
    STRONG("s"),
    FROZEN("f"),
    FIRST_FRAME("ff");

    public final String FRAME_COUNT;
    public final String TOTAL_ANIMATION_DURATION;
    public final String TOTAL_COMMAND_ISSUE_DURATION;
    public final String TOTAL_DRAW_DURATION;
    public final String TOTAL_LAYOUT_MEASURE_DURATION;
    public final String TOTAL_UNKNOWN_DELAY_DURATION;
    public final String TOTAL_FRAME_DURATION;

    SkateFrame(String prefix) {
        FRAME_COUNT = prefix + "_fc";
        TOTAL_ANIMATION_DURATION = prefix + "_ad";
        TOTAL_COMMAND_ISSUE_DURATION = prefix + "_cid";
        TOTAL_DRAW_DURATION = prefix + "_dd";
        TOTAL_LAYOUT_MEASURE_DURATION = prefix + "_lmd";
        TOTAL_UNKNOWN_DELAY_DURATION = prefix + "_udd";
        TOTAL_FRAME_DURATION = prefix + "_td";
    }
}
