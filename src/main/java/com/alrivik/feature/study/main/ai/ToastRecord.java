/*
 * Decides whether a toast may be shown, using two timestamps kept in AppConfig: the last showing
 * and the first showing. shouldShowToast only reads them. recordToastShown updates them and is
 * meant to be called after each showing.
 */
package com.alrivik.feature.study.main.ai;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import appconfig.AppConfig;

public final class ToastRecord {
    private static transient ISurgeon $surgeonFlag;
    /**
     * When false, shouldShowToast returns false without reading any stored time.
     */
    private final boolean enabled;

    public ToastRecord(boolean enabled) {
        this.enabled = enabled;
    }

    // Shows again at most once a day, and only within three days of the first showing.
    public final boolean shouldShowToast() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (Boolean) surgeon.surgeon$dispatch("1", new Object[]{this});
        }
        if (!this.enabled) {
            return false;
        }
        long shown = AppConfig.getInstance().getLong("qrcode_redirect_ai_vqa_toast_shown", 0L);
        long currentTime = System.currentTimeMillis();
        // Zero means no showing has been recorded, so a first showing is allowed.
        if (shown <= 0) {
            return true;
        }
        // abs makes a clock set backwards count as elapsed time too. For example, a last showing
        // 30 hours ago gives 108,000,000 ms, which is over the 86,400,000 of one day, so the check
        // continues.
        long diff = Math.abs(currentTime - shown);
        if (diff <= DurationUtils.daysToMillis(1)) {
            return false;
        }
        long firstShown = AppConfig.getInstance().getLong("qrcode_redirect_ai_vqa_fisrt_toast_shown", 0L);
        long firstShownDiff = Math.abs(currentTime - firstShown);
        // If there is a last time but no first time, the three-day window is not checked and the
        // toast is allowed.
        if (firstShown <= 0) {
            return true;
        }
        // For example, a first showing 4 days ago gives 345,600,000 ms, which is above
        // 259,200,000, so the result is false.
        return firstShownDiff <= DurationUtils.daysToMillis(3);
    }

    public final void recordToastShown() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this});
            return;
        }
        long currentTime = System.currentTimeMillis();
        long firstShown = AppConfig.getInstance().getLong("qrcode_redirect_ai_vqa_fisrt_toast_shown", 0L);
        // The first-shown time is written only once; later calls only move the last-shown time.
        if (firstShown == 0) {
            AppConfig.getInstance().putLong("qrcode_redirect_ai_vqa_fisrt_toast_shown", currentTime);
        }
        AppConfig.getInstance().putLong("qrcode_redirect_ai_vqa_toast_shown", currentTime);
    }
}
