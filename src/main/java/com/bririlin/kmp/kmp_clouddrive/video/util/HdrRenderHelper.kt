/*
 * Decides whether HDR rendering applies to a cloud player item, and builds both the matching title
 * label and a renderer parameter map. canPlayHdr combines the lazily cached device support with
 * the player setting. shouldUseHdrRender then rejects null state, local videos without HDR codec
 * support, and Dolby Vision metadata, and accepts either plain HDR metadata the codec can decode
 * or the kernel's own HDR flag. resolveHdrTitle feeds that decision into buildHdrLabel.
 * buildHdrRenderParams does not read player state; it only turns its boolean inputs into string
 * flags.
 */
package com.bririlin.kmp.kmp_clouddrive.video.util

import com.bririlin.kmp.base.cms.getCMSService
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.CodecCapability
import com.bririlin.kmp.kmp_clouddrive.video.model.Meta
import kotlin.jvm.JvmStatic

object HdrRenderHelper {
    private val hdrResolutions = listOf("4k", "2k", "super")
    private val hdrSupported =
        lazy {
            PlatformConfig.supportsHdrPlayback
        }

    /**
     * HDR 动态渲染开关
     *
     * 通过配置中心 cms_video_hdr_render 控制，默认关闭。
     */
    @JvmStatic
    val isHdrRenderEnabled: Boolean
        get() = getCMSService().getParamBoolean("cms_video_hdr_render", false)

    /**
     * 设备是否支持 HDR 播放
     */
    val isDeviceHdrCapable: Boolean
        get() = hdrSupported.value

    /** 视频质量档位是否属于 HDR 档位（4K / 2K / 超清） */
    fun isHdrResolution(resolution: String?): Boolean {
        // The match is exact and case-sensitive, so "4K" or "1080p" returns false.
        return resolution != null && resolution in hdrResolutions
    }

    /** 在标题末尾追加 HDR 标记，已含则原样返回；末字符为 ASCII 时以空格分隔 */
    fun appendHdrSuffix(title: String?): String {
        // A null title becomes "" and an empty title is returned unchanged.
        if (title.isNullOrEmpty()) return title ?: ""
        if (title.endsWith("HDR")) return title
        // "Movie" ends in 'e' (code 101), so it becomes "Movie HDR". A title whose last character
        // is non-ASCII gets "HDR" with no space.
        return if (title.lastOrNull()?.code?.let { it < 128 } == true) {
            "$title HDR"
        } else {
            "${title}HDR"
        }
    }

    /**
     * 构造 HDR 可见标签
     *
     * 超清显示「超清HDR」，2K/4K 显示「2K HDR」/「4K HDR」。
     * 不命中 HDR 档位时退化为 [appendHdrSuffix]。
     */
    fun buildHdrLabel(
        currentResolution: String?,
        title: String?,
    ): String {
        // For the three HDR tiers the title is ignored entirely.
        return when (currentResolution) {
            "super" -> "超清HDR"
            "2k" -> "2K HDR"
            "4k" -> "4K HDR"
            else -> appendHdrSuffix(title)
        }
    }

    /**
     * HDR 播放是否实际生效
     *
     * = 设备支持（[isDeviceHdrCapable]）且播放设置开启 HDR。
     */
    fun canPlayHdr(): Boolean {
        return isDeviceHdrCapable && PlayerSettings.isHdrPlaybackEnabled()
    }

    /**
     * 为标题补 HDR 标记
     *
     * 仅当 [currentResolution] 为 HDR 档位且 [shouldUseHdrRender] 成立时补标记，否则返回原标题。
     */
    fun resolveHdrTitle(
        title: String?,
        state: CloudPlayerItemState?,
        currentResolution: String?,
    ): String {
        val safeTitle = title ?: ""
        // With "4k" and HDR render active the result is "4K HDR" and the title is dropped. With
        // "1080p" the title comes back unchanged. This check guarantees buildHdrLabel never
        // reaches its appendHdrSuffix branch from here.
        return if (
            isHdrResolution(currentResolution) &&
            shouldUseHdrRender(state)
        ) {
            buildHdrLabel(currentResolution, safeTitle)
        } else {
            safeTitle
        }
    }

    /** 判断当前播放内容（元数据或选中分辨率）是否为杜比视界 */
    fun isDolbyVisionState(state: CloudPlayerItemState?): Boolean {
        if (state == null) return false
        // Metadata is checked first, and the selected resolution's flag is used only when the
        // metadata is not Dolby Vision.
        if (isDolbyVisionMeta(state.playInfo?.meta)) return true
        return state.currentResolution?.isDolbyVision == true
    }

    /** 判断元数据是否包含杜比视界 */
    fun isDolbyVisionMeta(meta: Meta?): Boolean {
        // A missing meta, dolbyVision or profile counts as 0, so only a positive profile counts as
        // Dolby Vision.
        return (meta?.dolbyVision?.profile ?: 0) > 0
    }

    /** 判断编解码器是否具备 HDR 解码能力 */
    fun isHdrCodecSupported(): Boolean {
        val codecCapability = CodecCapability.instance
        // Returns true if either codec and pixel-format probe succeeds.
        return codecCapability.isCodecSupported("hevc", "yuv420p10le") ||
            codecCapability.isCodecSupported("h264", "yuv420p")
    }

    /**
     * 是否使用 HDR 渲染（本地视频需额外解码能力校验，杜比视界不走动态渲染）
     */
    fun shouldUseHdrRender(state: CloudPlayerItemState?): Boolean {
        state ?: return false
        if (!canPlayHdr()) return false
        val currentResolution = state.currentResolution
        val isLocal = state.isLocalVideo || currentResolution?.isLocalVideo == true
        if (isLocal && !isHdrCodecSupported()) return false
        val meta = state.playInfo?.meta
        // Dolby Vision returns false even when kernelHdrRendered is true.
        if (isDolbyVisionMeta(meta)) return false
        // canRenderHdr checks canPlayHdr again. kernelHdrRendered alone is enough when the
        // metadata is not plain HDR.
        return canRenderHdr(meta, false) || state.kernelHdrRendered
    }

    /**
     * 构建 HDR 渲染配置参数
     */
    fun buildHdrRenderConfig(
        isTenbitDecodeCodec: Boolean,
        isContainHdr: Boolean,
        isDoViFilterSupported: Boolean,
        isLongSide: Boolean,
        useIdealRender: Boolean,
    ): Map<String, String> {
        // isContainHdrPlus is fixed to false, so HDR content decoded in ten bits yields "1" unless
        // isLongSide or useIdealRender is set.
        return buildHdrRenderParams(
            isTenbitDecodeCodec,
            isContainHdr,
            isDoViFilterSupported,
            isLongSide,
            useIdealRender,
            false,
        )
    }

    /** 构建 HDR 渲染参数映射 */
    fun buildHdrRenderParams(
        isTenbitDecodeCodec: Boolean,
        isContainHdr: Boolean,
        isDoViFilterSupported: Boolean,
        isLongSide: Boolean,
        useIdealRender: Boolean,
        isContainHdrPlus: Boolean,
    ): Map<String, String> {
        // The HDR+ flag is "0" for every input.
        val enableHdrPlus = "0"
        val enableDovi =
            if (isDoViFilterSupported && !isLongSide && !useIdealRender) {
                "1"
            } else {
                "0"
            }
        // If either isLongSide or useIdealRender is true, both this flag and the Dolby Vision flag
        // become "0".
        val enableHdr =
            if (isTenbitDecodeCodec && !isLongSide && !useIdealRender) {
                // For example, ten-bit decoding with no HDR content, or with HDR+ content, gives
                // "long_side=1440". Plain HDR content gives "1".
                if (isContainHdr && !isContainHdrPlus) "1" else "long_side=1440"
            } else {
                "0"
            }
        // linkedMapOf keeps the keys in the order listed here.
        return linkedMapOf(
            "rw.instance.prefer_native_hdr_plus" to enableHdrPlus,
            "rw.instance.prefer_native_hdr" to enableHdr,
            "rw.instance.prefer_native_dovi" to enableDovi,
        )
    }

    /** 判断元数据是否为普通 HDR（非杜比视界） */
    fun isHdrMeta(meta: Meta?): Boolean {
        // hdr must be exactly 1, and Dolby Vision metadata is excluded even when that holds.
        return meta?.hdr == 1 && !isDolbyVisionMeta(meta)
    }

    /**
     * 判断元数据是否可渲染 HDR
     *
     * 须先满足 [canPlayHdr]；codecOnly 时仅校验编解码器的 HDR 解码能力，
     * 否则要求元数据为普通 HDR 且编解码器支持其编码与像素格式。
     */
    fun canRenderHdr(
        meta: Meta?,
        codecOnly: Boolean,
    ): Boolean {
        if (!canPlayHdr()) return false
        // In codecOnly mode the metadata is ignored, so even a null meta can return true.
        if (codecOnly) return isHdrCodecSupported()
        val value = meta ?: return false
        if (!isHdrMeta(value)) return false
        // The codec and pixel format come from the metadata itself rather than the fixed probes in
        // isHdrCodecSupported.
        return CodecCapability.instance.isCodecSupported(value.codec, value.pixFmt)
    }

    /**
     * HDR 特性是否开启（设备支持 HDR 且播放引擎支持 HDR+）
     */
    val isHdrFeatureEnabled: Boolean
        get() = isDeviceHdrCapable && PlayerSettings.isAutoHdrPlusSupported()
}
