/*
 * Hands a play-history record, which may be null, to the PlayHistoryReporter found in
 * ServiceLocator, and does nothing when none is registered. When the $surgeonFlag hook supports id
 * "1", the record goes to the hook's dispatch instead and the reporter is not called.
 */
package video.cloud;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.kmp.kmp_clouddrive.video.model.CDPlayHistoryRecord;

import org.jetbrains.annotations.Nullable;

import locator.ServiceLocator;

/**
 * 播放历史上报分发入口。
 */
public final class PlayHistoryDispatcher {
    private static transient ISurgeon $surgeonFlag;

    public static final void dispatch(@Nullable CDPlayHistoryRecord record) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{record});
            return;
        }
        PlayHistoryReporter reporter = (PlayHistoryReporter) ServiceLocator.get(PlayHistoryReporter.class);
        if (reporter != null) {
            reporter.report(record);
        }
    }
}
