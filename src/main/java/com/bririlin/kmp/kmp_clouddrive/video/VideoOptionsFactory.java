/*
 * A static entry point that builds HDR render parameters as a string map. It passes six boolean
 * flags straight to HdrRenderHelper.INSTANCE and returns that map, unless the static surgeon
 * handles key "1".
 */
package com.bririlin.kmp.kmp_clouddrive.video;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.kmp.kmp_clouddrive.video.util.HdrRenderHelper;

import java.util.Map;

import kotlin.jvm.JvmStatic;

import org.jetbrains.annotations.NotNull;

public final class VideoOptionsFactory {
    private static transient ISurgeon $surgeonFlag;

    @NotNull
    @JvmStatic
    public static final Map<String, String> buildHdrRenderParams(boolean firstFlag, boolean secondFlag, boolean thirdFlag, boolean fourthFlag, boolean fifthFlag, boolean sixthFlag) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            // The flags are autoboxed into the argument array in parameter order. The result is
            // cast to a raw Map, so its key and value types are not checked here.
            return (Map) surgeon.surgeon$dispatch("1", new Object[]{firstFlag, secondFlag, thirdFlag, fourthFlag, fifthFlag, sixthFlag});
        }
        return HdrRenderHelper.INSTANCE.buildHdrRenderParams(firstFlag, secondFlag, thirdFlag, fourthFlag, fifthFlag, sixthFlag);
    }
}
