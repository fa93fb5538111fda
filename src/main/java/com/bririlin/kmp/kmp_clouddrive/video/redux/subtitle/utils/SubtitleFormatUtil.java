/*
 * Singleton that chooses the comma-separated list of subtitle file extensions. The list gains
 * "sup" only when the video service has a record under the feature key and the CMS switch is on.
 * The switch lookup defaults to true, so an absent switch leaves the record alone to decide.
 * Because && short-circuits, CMS is not queried when the record is missing.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.utils;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.kmp.base.cms.CMSServiceKt;
import com.bririlin.kmp.kmp_clouddrive.video.VideoServiceDelegate;

import org.jetbrains.annotations.NotNull;

public final class SubtitleFormatUtil {

    @NotNull
    public static final SubtitleFormatUtil INSTANCE = new SubtitleFormatUtil();
    private static transient ISurgeon $surgeonFlag;

    @NotNull
    public final String getSupportedSubtitleFormats() {
        boolean supported;
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "2")) {
            return (String) iSurgeon.surgeon$dispatch("2", new Object[]{this});
        }
        ISurgeon iSurgeon2 = $surgeonFlag;
        // Key "1" overrides just the support check, while key "2" above replaces the whole result.
        if (InstrumentAPI.support(iSurgeon2, "1")) {
            supported = ((Boolean) iSurgeon2.surgeon$dispatch("1", new Object[]{this})).booleanValue();
        } else {
            supported = VideoServiceDelegate.INSTANCE.hasRecord("ro.global.feature.subtitle_format_sup") && CMSServiceKt.getCMSService().getParamBoolean("cloud_oblenex_subtitle_type_sup_enable", Boolean.TRUE);
        }
        return supported ? "srt,ass,vtt,ssa,sub,sup" : "srt,ass,vtt,ssa,sub";
    }
}
