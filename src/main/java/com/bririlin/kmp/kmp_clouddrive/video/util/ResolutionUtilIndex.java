/*
 * Ranks a resolution id by its position in the ResolutionLabels order list, giving -1 for null,
 * blank or unknown ids.
 */
package com.bririlin.kmp.kmp_clouddrive.video.util;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import kotlin.text.StringsKt;

import org.jetbrains.annotations.Nullable;

public final class ResolutionUtilIndex {
    private static transient ISurgeon $surgeonFlag;

    public static final int indexOfResolution(@Nullable String str) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "1")) {
            return ((Integer) iSurgeon.surgeon$dispatch("1", new Object[]{str})).intValue();
        }
        if (str == null || StringsKt.isBlank(str)) {
            return -1;
        }
        // indexOf compares with equals, so case matters: "4k" gives 3 but "4K" gives -1.
        return ResolutionLabels.INSTANCE.getResolutionOrder().indexOf(str);
    }
}
