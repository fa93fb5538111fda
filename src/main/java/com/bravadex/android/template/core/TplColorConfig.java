package com.bravadex.android.template.core;

/**
 * The colour scheme of the templates, a service the app may register. Each getter gives the
 * colours of one element as an array: index 0 is the day colour and index 1 the night colour
 * (or the start and end of a gradient, as its name says).
 */
public interface TplColorConfig {

    int[] getBackgroundColors();

    int[] getCardBgColors();

    int[] getColors();

    int[] getDayColors();

    int[] getHotTextColors();

    int[] getNightColors();

    int[] getNormalColors();

    int[] getNormalNightColors();

    int[] getPrimaryColors();

    int[] getRankNumberColors();

    int[] getRecommendBgColors();

    int[] getSecondaryColors();

    int[] getSelectedColors();

    int[] getSelectedNightColors();

    int[] getTextColors();

    int[] getVipDayColors();

    int[] getVipNightEndColors();

    int[] getVipNightStartColors();

    /** The gradient stops of an ordinary rank tab. */
    int[] defaultTabColors();

    /** The gradient stops of a special (golden, VIP) rank tab. */
    int[] ruleTabColors();

    /** The colours that end a rank tab's gradient. */
    int[] tabEndColors();
}
