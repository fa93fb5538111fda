/*
 * Models one playback quality level of a cloud video, as it arrives in the serialized quality
 * list, along with the display, entitlement and transcoding fields that come with it. Derived
 * checks on the name, right, format and videoInfo classify the level as raw, AI, Dolby Vision,
 * local file or normal transcoded quality, and decide whether it is limited. Two mappings,
 * getStatName and statDefinition, turn the level into an analytics name and an analytics number.
 * Each function-style check also has a property twin, kept apart on the JVM by JvmName. clone
 * copies the constructor fields and also the two body properties.
 */
package com.bririlin.kmp.kmp_clouddrive.video.model

import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.bririlin.kmp.kmp_clouddrive.video.util.SmartStreamUtil
import app.clouddrive.video.CacheKeyHelper
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import serializer.CustomBooleanSerializer
import java.util.Locale

/**
 * The transcoded quality levels (the ones a smart stream gives a quality for); raw (the original
 * file), ai, dolby_vision, smart and local are not among them.
 */
private val normalResolutionNames = setOf("low", "normal", "high", "super", "2k", "4k")

/**
 * Only the fields with SerialName use a different key on the wire; accessable goes through
 * CustomBooleanSerializer, and any missing field falls back to its default, so accessAble is true
 * unless the payload says otherwise.
 */
@Serializable
data class Resolution(
    @SerialName("resolution")
    var name: String? = null, // 清晰度
    var originName: String? = null, // 原始清晰度
    @SerialName("video_info")
    var videoInfo: VideoInfo? = null, // 视频信息
    var displayTitle: String? = null, // 显示标题
    var displaySubtitle: String? = null, // 显示副标题
    var displayDesc: String? = null, // 显示描述
    var entryTitle: String? = null, // 新样式显示标题
    var right: String? = null, // 权益
    @SerialName("member_right")
    var memberRight: String? = null,
    @SerialName("trans_status")
    var transStatus: String? = null, // 转码状态
    var displayType: Int = 1, // 显示类型
    var format: String? = null, // 格式
    @SerialName("supports_format")
    var supportsFormat: String? = null, // 判断播放器是否能直接播的类型
    @SerialName("accessable")
    @Serializable(with = CustomBooleanSerializer::class)
    var accessAble: Boolean = true, // 是否可以直接获取到链接用于播放
    var supportAI: Boolean = false, // 是否支持AI
    var isVipStyle: Boolean = true, // 是否是vip版本的排列样式
    @SerialName("dl_apollo_param")
    var apolloParam: ApolloParam? = null,

    var isGuestPrimary: Boolean = false, //子母链母链
    @SerialName("right_detail")
    var rightDetail: RightDetail? = null, // 权益试用详情
) {
    /** 是否需要播放器检测杜比视界（本地流），检测结果回来后清除 */
    var needDetectDolby: Boolean? = null

    /** 清晰度的会员角标样式（ResolutionManager.VIP_STYLE_*） */
    var vipStyle: Int = 0

    // Both null (not asked yet) and false give false, so callers only detect when the flag has
    // been set to true.
    val shouldDetectDolby: Boolean
        get() = needDetectDolby == true



    // 克隆一个新的 Resolution 对象
    fun clone(): Resolution {
        // The copy always gets a new VideoInfo and a new DolbyVision, built field by field, so a
        // null videoInfo comes out as an object whose fields are all null. apolloParam is the same
        // object reference, not a new one.
        return Resolution(
            name = name,
            originName = originName,
            videoInfo = VideoInfo(
                size = videoInfo?.size,
                duration = videoInfo?.duration,
                format = videoInfo?.format,
                height = videoInfo?.height,
                width = videoInfo?.width,
                rotate = videoInfo?.rotate,
                bitrate = videoInfo?.bitrate,
                codec = videoInfo?.codec,
                fps = videoInfo?.fps,
                audio = videoInfo?.audio,
                updateTime = videoInfo?.updateTime,
                url = videoInfo?.url,
                hlsType = videoInfo?.hlsType,
                resolution = videoInfo?.resolution,
                audioUrl = videoInfo?.audioUrl,
                dolbyVision = DolbyVision(
                    profile = videoInfo?.dolbyVision?.profile,
                    level = videoInfo?.dolbyVision?.level,
                    isDolbyCompat = videoInfo?.dolbyVision?.isDolbyCompat,
                ),
                recordId = videoInfo?.recordId,
            ),
            displayTitle = displayTitle,
            displaySubtitle = displaySubtitle,
            displayDesc = displayDesc,
            entryTitle = entryTitle,
            right = right,
            memberRight = memberRight,
            transStatus = transStatus,
            displayType = displayType,
            format = format,
            supportsFormat = supportsFormat,
            accessAble = accessAble,
            supportAI = supportAI,
            isVipStyle = isVipStyle,
            apolloParam = apolloParam,
            isGuestPrimary = isGuestPrimary
        ).also {
            // vipStyle and needDetectDolby are body properties, not constructor parameters, so
            // they must be set here or the copy would keep their defaults.
            it.vipStyle = vipStyle
            it.needDetectDolby = needDetectDolby
        }
    }

    /**
     * 是否已经被限制了清晰度
     */
    val isResolutionLimit: Boolean
        get() = if (!accessAble
            || right == "free_limit"
            || right == "raw_coupon"
            || right == "trial"
            || videoInfo?.url.isNullOrEmpty()
        ) {
            // Any one condition is enough: for example, accessAble true and right "trial" is
            // limited, and so is a fully accessible level whose videoInfo.url is null or empty.
            true
        } else {
            false
        }

    // vip标签
    fun isRawCoupon(): Boolean {
        return right == "raw_coupon"
    }

    fun isRaw(): Boolean {
        return name == "raw"
    }

    fun isFormatM3u8(): Boolean {
        return format == "m3u8"
    }

    fun isAI(): Boolean {
        return name == "ai"
    }

    fun isLocal(): Boolean {
        return name == "local"
    }

    // Exact, case-sensitive match against the six transcoded names; a null name gives false, and
    // so do "raw", "ai" and "smart".
    fun isNormalResolution(): Boolean {
        return normalResolutionNames.contains(name)
    }

    fun isLocalVideo(): Boolean {
        val url = videoInfo?.url?.lowercase(Locale.ROOT) ?: ""
        return url.isNotEmpty()
                && !url.startsWith("http://")
                && !url.startsWith("https://")
                && !url.startsWith("blob:")
                && !url.startsWith("remote:blob")
    }

    /** [isLocalVideo] again, under the property name most callers read. */
    val isLocalVideo: Boolean
        // A property and a function both named isLocalVideo would compile to the same JVM getter
        // name; JvmName renames this getter so both can exist. The same reason applies to the
        // other property twins below.
        @JvmName("isLocalVideoProperty") get() = isLocalVideo()

    fun isLocalDolbyVideo(): Boolean {
        // A missing dolbyVision or profile counts as 0, so a local file needs a profile of at
        // least 1 to count as Dolby.
        return isLocalVideo() && (videoInfo?.dolbyVision?.profile ?: 0) > 0
    }

    // Needs both a local Dolby file and the render switch from CacheKeyHelper; either one alone
    // gives false.
    val shouldLocalVideoEnableDolbyRender: Boolean
        get() = isLocalDolbyVideo() && CacheKeyHelper.isDolbyRenderEnabled()

    fun isDolbyVision(): Boolean {
        return name == "dolby_vision"
    }

    /** [isDolbyVision] again, under the property name most callers read. */
    val isDolbyVision: Boolean
        @JvmName("isDolbyVisionProperty") get() = isDolbyVision()

    /** These checks again, under the property names some callers read. */
    val isAI: Boolean
        @JvmName("isAIProperty") get() = isAI()

    val isNormalResolution: Boolean
        @JvmName("isNormalResolutionProperty") get() = isNormalResolution()

    val isLocalDolbyVideo: Boolean
        @JvmName("isLocalDolbyVideoProperty") get() = isLocalDolbyVideo()

    val isDolbyVisionCompat: Boolean
        @JvmName("isDolbyVisionCompatProperty") get() = isDolbyVisionCompat()

    /**
     * 是否是杜比视界的兼容画质
     * @return
     */
    fun isDolbyVisionCompat(): Boolean {
        // A null videoInfo, dolbyVision or isDolbyCompat reads as not compatible.
        return videoInfo?.dolbyVision?.isDolbyCompat ?: false
    }

    /**
     * 杜比视界是否原生可播
     */
    val isDolbyVisionNativeRenderEnable: Boolean
        get() = isDolbyVision() && !isDolbyVisionCompat()

    // 对统计分析的名称
    fun getStatName(): String {
        // The compatibility check comes first, so a compatible Dolby level reports "yuancai" even
        // if SmartStreamUtil would also treat it as smart. A null name with neither case gives an
        // empty string.
        return if (this.isDolbyVisionCompat()) {
            // 兼容原画称之为：原彩
            "yuancai"
        } else if (SmartStreamUtil.isSmartResolution(this)) {
            // 智能清晰度
            "auto"
        } else {
            this.name ?: ""
        }
    }

    /** [getStatName] again, under the property name some callers read. */
    val statName: String
        @JvmName("statNameProperty") get() = getStatName()

    /**
     * 清晰度的定义
     * @return
     *
     * low          极速
     * normal       流程
     * high         高清
     * super        超清
     * raw          原画
     * 4k           4K
     * 2k           2K
     * ai           智能
     * dolby_vision 杜比视界，兼容时为兼容杜比视界
     */
    fun statDefinition(): Int {
        // Numbers follow the table in the comment above; 6, 7, 10 and 11 are not produced here.
        // Any other name, including null, "local" or "smart", maps to 0.
        return when (name) {
            "low" -> 1
            "normal" -> 2
            "high" -> 3
            "super" -> 4
            "raw" -> 5
            "2k" -> 8
            "4k" -> 9
            "ai" -> 12
            "dolby_vision" -> if (this.isDolbyVisionCompat()) {
                // Only reached for name "dolby_vision": a compatible stream gives 14 and a native
                // one gives 13.
                14
            } else {
                13
            }
            else -> 0
        }
    }

    // A shorter form without the last two fields: it always passes false for isGuestPrimary, and
    // rightDetail keeps its null default.
    constructor(
        name: String? = null,
        originName: String? = null,
        videoInfo: VideoInfo? = null,
        displayTitle: String? = null,
        displaySubtitle: String? = null,
        displayDesc: String? = null,
        entryTitle: String? = null,
        right: String? = null,
        memberRight: String? = null,
        transStatus: String? = null,
        displayType: Int = 1,
        format: String? = null,
        supportsFormat: String? = null,
        accessAble: Boolean = true,
        supportAI: Boolean = false,
        isVipStyle: Boolean = true,
        apolloParam: ApolloParam? = null
    ) : this(
        name,
        originName,
        videoInfo,
        displayTitle,
        displaySubtitle,
        displayDesc,
        entryTitle,
        right,
        memberRight,
        transStatus,
        displayType,
        format,
        supportsFormat,
        accessAble,
        supportAI,
        isVipStyle,
        apolloParam,
        false
    )
}
