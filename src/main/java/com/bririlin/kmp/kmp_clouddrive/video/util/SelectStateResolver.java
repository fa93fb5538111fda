/*
 * Decides whether smart quality should be selected now, from a start threshold in days read from
 * PlayerSettings and two timestamps kept in SmartQualityPrefs.
 */
package com.bririlin.kmp.kmp_clouddrive.video.util;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.kmp.base.utils.Clock2;

import kotlin.ranges.RangesKt;

import org.jetbrains.annotations.NotNull;

public final class SelectStateResolver {

    @NotNull
    public static final SelectStateResolver INSTANCE = new SelectStateResolver();
    private static transient ISurgeon $surgeonFlag;

    /**
     * Default-argument bridge. Bit 0 of mask set means the caller omitted the time, so the default
     * clock's current millis is used instead.
     */
    public static SelectState resolveSelectState$default(SelectStateResolver selectStateResolver, long nowMillis, int mask, Object obj) {
        if ((mask & 1) != 0) {
            nowMillis = Clock2.getDefault().currentTimeMillis();
        }
        ISurgeon iSurgeon = $surgeonFlag;
        SelectState selectState;
        // When the hook handles key "1", it receives the already resolved time and its result
        // replaces all the logic below.
        if (InstrumentAPI.support(iSurgeon, "1")) {
            selectState = (SelectState) iSurgeon.surgeon$dispatch("1", new Object[]{selectStateResolver, new Long(nowMillis)});
        } else {
            int smartQualityStartThreshold = PlayerSettings.INSTANCE.getSmartQualityStartThreshold();
            // A threshold of zero or below removes the waiting period, so the result is always
            // Select.
            if (smartQualityStartThreshold <= 0) {
                selectState = SelectState.Select.INSTANCE;
            } else {
                SmartQualityPrefs smartQualityPrefs = SmartQualityPrefs.INSTANCE;
                // Example: threshold 3 and first seen 1 day ago gives 1 < 3, so DontSelect; a
                // clock earlier than first seen is clamped to 0 days, also DontSelect; after 3
                // full days, Select only if the selected time is not later than first seen.
                long featureFirstSeenTime = smartQualityPrefs.getFeatureFirstSeenTime();
                // Within the start window (in days) since first seen, or checked again since then: don't select
                selectState = (RangesKt.coerceAtLeast(nowMillis - featureFirstSeenTime, 0L) / 86400000L) < smartQualityStartThreshold
                        ? SelectState.DontSelect.INSTANCE
                        : smartQualityPrefs.getSmartQualitySelectedTime() > featureFirstSeenTime
                        ? SelectState.DontSelect.INSTANCE : SelectState.Select.INSTANCE;
            }
        }
        return selectState;
    }
}
