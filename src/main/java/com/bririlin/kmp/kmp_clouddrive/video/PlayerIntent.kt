/*
 * Declares the closed set of player effects: one-off requests and notifications that player code
 * emits and handles, each a subtype of PlayerIntent, which implements the MVI Effect type.
 * Subtypes only carry the data a handler needs, such as a target position, a resolution, a panel
 * type or callbacks, and do no work themselves. Because the class is sealed, a when over
 * PlayerIntent can be exhaustive, so adding a subtype forces every such exhaustive when to handle
 * it. Cases without data are singletons; cases with data are either data classes, compared by
 * value, or plain classes, compared by identity.
 */
package com.bririlin.kmp.kmp_clouddrive.video

import com.bririlin.kmp.base.kmp_base.mvi.Action
import com.bririlin.kmp.base.kmp_base.mvi.Effect
import com.bririlin.kmp.kmp_clouddrive.video.model.AudioEffect
import com.bririlin.kmp.kmp_clouddrive.video.model.CheckNetWorkFrom
import com.bririlin.kmp.kmp_clouddrive.video.model.DisplayStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.ItemGestureAction
import com.bririlin.kmp.kmp_clouddrive.video.model.PlayActionStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.PlaySpeed
import com.bririlin.kmp.kmp_clouddrive.video.model.PlayerSeekSource
import com.bririlin.kmp.kmp_clouddrive.video.model.Resolution
import com.bririlin.kmp.kmp_clouddrive.video.model.SmartQualityStatus
import panel.PanelType

sealed class PlayerIntent:Effect {
    /**
     * Plain class, so two SeekPosition(5000) instances are not equal. positionMs is an Int of
     * milliseconds, so the largest position it can hold is 2147483647 ms, about 24.8 days.
     */
    class SeekPosition(val positionMs: Int) : PlayerIntent() // seek 请求

    /**
     * Both type collections are Sets, so duplicates collapse and order is not kept. Two instances
     * with the same chapterId and the same members compare equal whatever order the members were
     * added in.
     */
    data class ApplyAIHighlightSelectionAndSeek(
        val chapterId: String,
        val selectedSkipTypes: Set<String>,
        val selectedWatchTypes: Set<String>,
    ) : PlayerIntent() // 应用AI精彩选择并执行 seek

    /**
     * Unlike SeekPosition, this carries where the seek came from and whether precise seeking is
     * forced, and as a data class it compares by all three fields.
     */
    data class ApplySeek(
        val targetPositionMs: Int,
        val source: PlayerSeekSource,
        val forcePreciseSeek: Boolean,
    ) : PlayerIntent() // 执行 seek

    data object AIHighlightSelectionApplied : PlayerIntent() // AI精彩选择已应用

    data class ShowCommonLeftBottomTips(
        val text:String
    ): PlayerIntent()
    data class ShowProgressRecoveryTips(
        val pos :Int
    ):PlayerIntent() // 显示恢复提示
    object HideSpeedPanel:PlayerIntent() // 隐藏播放速度面板
    data object ShowBgPlayGuideToast: PlayerIntent() // 显示后台播放引导toast
    data object HideBgPlayGuide: PlayerIntent() // 隐藏后台播放引导
    object ShowSmartQualityPanel:PlayerIntent() // 显示智能画质面板
    object HideSmartQualityPanel:PlayerIntent() // 隐藏智能画质面板
    data object ShowSmartQualityGuideToast: PlayerIntent() // 显示智能画质引导toast
    /**
     * Plain class, so each emitted value is a distinct instance even when two values are the same.
     */
    class ProgressValue(
        val value:Int
    ):PlayerIntent() // 进度条值
    class SetCurrentIndex(val index: Int) : PlayerIntent() // 设置当前视频索引
    /**
     * A null params is a separate case from an empty map, so a handler has to deal with both.
     */
    class ReportEvent(
        val arg1: String,
        val params: Map<String, String>?
    ) : PlayerIntent() // 播放器事件上报
    object DismissPlayGuide: PlayerIntent() // 关闭引导提示
    data class ShowCommonCenterTips(
        val text:String
    ): PlayerIntent() // 显示中心提示
    data object HideCenterToastEvent: PlayerIntent() // 隐藏中心Toast事件
    /**
     * The default is false, so SetBackgroundPlayEnable() with no argument asks for background play
     * to be turned off.
     */
    data class SetBackgroundPlayEnable(
        val enable: Boolean = false
    ): PlayerIntent() // 设置后台播放开关
    object HideWifiTip : PlayerIntent() // 隐藏WiFi提示
    data class SetBlueLightReductionEnabledEvent(
        val enabled: Boolean
    ) : PlayerIntent() // 设置是否护眼事件
    object HideSmartQuality : PlayerIntent() // 隐藏智能画质
    /**
     * position is nullable but defaults to 0, so leaving it out gives 0. A handler only sees null
     * when a caller passes it explicitly.
     */
    data class OnCheckNetworkEvent(
        val from: CheckNetWorkFrom,
        val position: Int? = 0
    ) : PlayerIntent() // 检查网络事件

    object ShowDolbyToast : PlayerIntent() // 显示杜比Toast

    data class ShowDolbyCompatGuideToast(
        val targetResolution: Resolution
    ) : PlayerIntent() // 显示杜比兼容引导toast

    data class ShowDolbyBitrateDowngradeGuideToast(
        val targetResolution: Resolution
    ) : PlayerIntent() // 显示杜比打包码率兼容降级引导toast

    /**
     * animationDuration defaults to null, which is a different value from an explicit 0L.
     */
    data class OnVelteFenGuideDismiss(
        val startPlay: Boolean,
        val animationDuration: Long? = null
    ) : PlayerIntent() // 关闭网盘引导提示

    /**
     * With the default, OnDidGetPlayInfo() equals OnDidGetPlayInfo(false), because data classes
     * compare field by field.
     */
    data class OnDidGetPlayInfo(val isPollingGet: Boolean = false) : PlayerIntent() // 获取播放信息

    data class OnUpdatePlaySpeedViewEvent(
        val playSpeed: PlaySpeed
    ) : PlayerIntent()  // 更新播放速度

    class SetSmartResolution(
        val resolution: Resolution?
    ) : PlayerIntent()  // 设置智能画质

    /**
     * The default is null, so SetResolutionOverride() with no argument passes no resolution.
     * SetSmartResolution has no default and needs its nullable value passed explicitly.
     */
    class SetResolutionOverride(
        val resolution: Resolution? = null
    ) : PlayerIntent()

    data class OnDolbyAnimationEnd(val isVision: Boolean) : PlayerIntent()  // 杜比动画结束

    data class SwitchSmartQualityPlay(
        val switchFrom: SmartQualityStatus.SwitchFrom
    ) : PlayerIntent() // 切换智能画质播放请求

    class SetPlayFlag(
        val flag: Boolean
    ): PlayerIntent() // 设置播放标志

    /**
     * duration defaults to SHORT, so OnShowTopToast("a") equals OnShowTopToast("a",
     * PlayerToastDuration.SHORT).
     */
    data class OnShowTopToast(
        val msg:String,
        val duration: PlayerToastDuration = PlayerToastDuration.SHORT
    ): PlayerIntent() // 显示顶部 Toast

    data class OnManualPlaySpeedChanged(
        val playSpeed: PlaySpeed,
        val isSlide: Boolean
    ) : PlayerIntent() // 手动变更播放速度

    object ShowSubtitleExport : PlayerIntent() // 显示字幕导出
    data class OnAudioEffectSwitchSuccess(
        val audioEffect: AudioEffect
    ) : PlayerIntent() // 音效切换成功
    object ResetPlaySpeed : PlayerIntent() // 重置播放速度

    data class SwitchResolutionPlay(
        val resolution: Resolution,
        val showSuccessToast: Boolean,
    ) : PlayerIntent() // 切换画质播放请求

    /**
     * Only resolution is required. OnResolutionSwitchSuccess(r) alone means not smart, no previous
     * resolution, not an automatic smart switch and not silent.
     */
    data class OnResolutionSwitchSuccess(
        val resolution: Resolution,
        val isSmart: Boolean = false,
        val previousResolution: Resolution? = null,
        val smartAutoSwitch: Boolean = false,
        val silent: Boolean = false,
    ) : PlayerIntent() // 画质切换成功

    object ShowLoadingOverlay : PlayerIntent() // 显示播放器统一Loading层

    object HideLoadingOverlay : PlayerIntent() // 隐藏播放器统一Loading层

    object ShowAiGenerating : PlayerIntent() // 显示AI生成中状态

    object HideAiGenerating : PlayerIntent() // 隐藏AI生成中状态

    object ShowVideoSignIn : PlayerIntent() // 显示签到状态
    object HideVideoSignIn : PlayerIntent() // 隐藏签到状态
    object DismissSignInDialog : PlayerIntent() // 关闭签到弹窗
    data object ShowVideoSignInEndToast : PlayerIntent() // 显示签到结束Toast
    data object ShowVideoSignInReSignInToast : PlayerIntent() // 显示重新签到Toast

    class ShowVideoPreviewSaveDialog(
        val title: String,
        val from: ShowVideoPreviewSaveDialogFrom
    ) : PlayerIntent() // 显示视频预览保存弹窗

    data class ShowPlayerPanelEvent(
        val type: PanelType,
        val animated: Boolean
    ) : PlayerIntent()  // 显示播放器面板

    data class StatAIHighlightGeneration(
        val success: Boolean,
        val loadingTimeMs: Long
    ) : PlayerIntent() // AI精彩生成结果埋点上报

    data class ShowAISubtitleExportSuccessToast(
        val subtitleFid: String?
    ) : PlayerIntent() // AI字幕导出成功反馈
    data class RequestUpdatePlayStatus(
        val playActionStatus: PlayActionStatus
    ) : PlayerIntent()  // 请求更新播放状态
    object PauseVideo : PlayerIntent() // 暂停视频
    object ResumeVideo : PlayerIntent() // 恢复视频
    object ExitPlayer : PlayerIntent() // 退出播放器

    object ShowEndPage : PlayerIntent() // 显示结束页

    data class OnShowPlaySpeedPanel(
        val show: Boolean
    ) : PlayerIntent()  // 显示播放速度面板

    /**
     * Plain class pairing a gesture action with the display status to apply to it; instances
     * compare by identity.
     */
    class UpdateItemGestureDisplay(
        val action: ItemGestureAction,
        val displayStatus: DisplayStatus
    ) : PlayerIntent()

    data class OnShowWifiTipViewEvent(val show: Boolean) : PlayerIntent() // 显示WiFi提示

    object ReplayVideo : PlayerIntent()        // 重播
    /**
     * Every field defaults to null, so OnShowPayDialog() is valid. The cancel callback is a lambda
     * compared by identity, so two instances built with separately created lambdas are unequal
     * even when the scene matches.
     */
    data class OnShowPayDialog(
        val scene: ShowPayDialogScene? = null,
        val extra: Any? = null,
        val finishAction: Action<CloudPlayerItemState>? = null,
        val payDialogCancelCallback: (() -> Unit)? = null,
    ) : PlayerIntent()  // 显示支付弹窗

    /**
     * Same shape and default as OnShowTopToast, but a separate type, so a handler matching one
     * does not match the other.
     */
    data class OnShowToast(
        val msg: String,
        val duration: PlayerToastDuration = PlayerToastDuration.SHORT
    ) : PlayerIntent()  // 显示Toast

    data class OnShowToastHintView(val scene: ShowToastHintViewScene) : PlayerIntent() // 显示提示视图

    data class ShowNotWiFiPlayToast(
        val showText: String
    ) : PlayerIntent() // 显示非WiFi播放Toast

    /**
     * key and value are required. any and finishAction default to null, so SetApolloOption("k",
     * "v") carries only the pair.
     */
    data class SetApolloOption(
        val key: String,
        val value: String,
        val any: Any? = null,
        val finishAction: Action<CloudPlayerItemState>? = null
    ) : PlayerIntent() // Apollo选项 (设置Key/Value)

    /**
     * No field has a default. Callers must pass all four, giving null explicitly when there is no
     * clickAction or onShown, while shownAction can never be null.
     */
    data class ShowEyeCareGuideToast(
        val text: String,
        val shownAction: Action<CloudPlayerItemState>,
        val clickAction: (() -> Unit)?,
        val onShown: (() -> Unit)?
    ) : PlayerIntent() // 显示护眼引导Toast

    /**
     * This and the next request differ only in whether animation is wanted, and both need a
     * non-null Resolution.
     */
    data class RequestApplyAiResolutionAnimation(val resolution: Resolution) : PlayerIntent()  // 请求应用AI画质（带动画）

    data class RequestApplyAiResolutionWithoutAnimation(val resolution: Resolution) : PlayerIntent() // 请求应用AI画质（无动画）

    data class RequestApplyDolbyAnimation(val isVision: Boolean) : PlayerIntent()  // 请求应用杜比动画
    object ShowRetryHint : PlayerIntent() // 显示重试提示
    data object ResetTransform : PlayerIntent() // 还原画面缩放/位移
    data object StartAiFullScreen : PlayerIntent() // 开始AI全屏处理

    data class ShowAutoNextVideoToast(
        val text: String,
        val isCrossTab: Boolean
    ) : PlayerIntent()  // 显示自动播放下一个视频的Toast

    /**
     * A separate type from ShowAISubtitleExportSuccessToast, despite the similar name and the same
     * nullable String payload, so a when branch for one does not catch the other.
     */
    data class ShowAiSubtitleExportSuccessToast(val fid: String?) : PlayerIntent() // AI 字幕导出成功 Toast，fid 为导出目录

    object ShowSubtitleMenu: PlayerIntent() // 显示字幕菜单
    object HideSubtitleMenu: PlayerIntent() // 隐藏字幕菜单

    object ShowRecoveryPanel: PlayerIntent() // 显示恢复面板

    /**
     * These notifications carry no data and are singletons, so handlers match them by type alone.
     */
    object OnBackPressed : PlayerIntent()
    object OnCompletion : PlayerIntent()
    object OnPrepared : PlayerIntent()
    object OnRenderStart : PlayerIntent()
    object OnScreenLocked : PlayerIntent()
    object OnSeekComplete : PlayerIntent()

}
