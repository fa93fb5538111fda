/*
 * Fetches TranscodeInfo from the TranscodeInfoProvider registered in ServiceLocator, looking it up
 * on each call, and returns null when no provider is registered. If the $surgeonFlag hook supports
 * id "1", the hook's dispatch result is returned instead.
 */
package video.cloud;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import org.jetbrains.annotations.Nullable;

import locator.ServiceLocator;

/**
 * 转码信息解析器。
 */
public final class TranscodeInfoResolver {
    private static transient ISurgeon $surgeonFlag;

    @Nullable
    public static final TranscodeInfo resolve() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (TranscodeInfo) surgeon.surgeon$dispatch("1", new Object[0]);
        }
        TranscodeInfoProvider provider = (TranscodeInfoProvider) ServiceLocator.get(TranscodeInfoProvider.class);
        if (provider != null) {
            return provider.getTranscodeInfo();
        }
        return null;
    }
}
