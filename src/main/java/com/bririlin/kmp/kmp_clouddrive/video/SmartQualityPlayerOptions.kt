package com.bririlin.kmp.kmp_clouddrive.video

/** 智能画质增强需要下发给播放器的 HDR / 杜比视界渲染选项 */
object SmartQualityPlayerOptions {
    /**
     * enableNativeHdr 打开原生 HDR；智能画质选中且功能开启时打开 HDR+；
     * 片源含杜比视界（或检测到兼容杜比）且未被滤镜屏蔽时优先原生杜比渲染。
     */
    @JvmStatic
    fun buildOptions(
        enableNativeHdr: Boolean,
        selectedState: Boolean,
        hasDolby: Boolean,
        isDolbyBlocked: Boolean,
        isDolbyDetected: Boolean,
        functionEnabled: Boolean,
    ): Map<String, String> = linkedMapOf(
        "rw.instance.prefer_native_hdr_plus" to if (functionEnabled && selectedState) "1" else "0",
        "rw.instance.prefer_native_hdr" to if (enableNativeHdr) "1" else "0",
        "rw.instance.prefer_native_dovi" to if ((hasDolby || isDolbyDetected) && !isDolbyBlocked) "1" else "0",
    )
}
