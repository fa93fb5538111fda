/*
 * Singleton entry point whose getTranscodeInfo delegates to TranscodeInfoResolver.resolve and so
 * may return null. When the $surgeonFlag hook supports id "1", the result is dispatched through
 * the hook with this instance instead.
 */
package video.cloud;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 统一的转码信息获取入口。
 */
public final class TranscodeInfoSource {
    private static transient ISurgeon $surgeonFlag;

    @NotNull
    public static final TranscodeInfoSource INSTANCE = new TranscodeInfoSource();

    @Nullable
    public final TranscodeInfo getTranscodeInfo() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (TranscodeInfo) surgeon.surgeon$dispatch("1", new Object[]{this});
        }
        return TranscodeInfoResolver.resolve();
    }
}
