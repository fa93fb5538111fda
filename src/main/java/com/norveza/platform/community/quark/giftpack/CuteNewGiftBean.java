/*
 * Plain holder for a gift popup's text, period time and vanish time; each setter returns the same
 * instance so calls chain, and @Keep stops code shrinking from removing or renaming it.
 */
package com.norveza.platform.community.quark.giftpack;

import androidx.annotation.Keep;

@Keep
public class CuteNewGiftBean {
    private long periodTime;
    private String text;
    private int vanishTime;

    public long getPeriodTime() {
        return this.periodTime;
    }

    public String getText() {
        return this.text;
    }

    public int getVanishTime() {
        return this.vanishTime;
    }

    public CuteNewGiftBean setPeriodTime(long periodTime) {
        this.periodTime = periodTime;
        return this;
    }

    public CuteNewGiftBean setText(String text) {
        this.text = text;
        return this;
    }

    public CuteNewGiftBean setVanishTime(int vanishTime) {
        this.vanishTime = vanishTime;
        return this;
    }
}
