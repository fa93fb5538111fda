/*
 * Defines the player effects as types nested inside PlayerEvent, which implements the MVI Effect
 * type so its subclasses can be passed along as effects. Events without data are singleton
 * objects, so each emission of one is the same instance. Events that carry values are classes, and
 * most of them are data classes that compare by their fields. Nothing here handles the events or
 * sets their order; a receiver tells them apart by type.
 */
package app.clouddrive.video

import com.bririlin.kmp.base.kmp_base.mvi.Effect
import com.bririlin.kmp.kmp_clouddrive.video.PlayItem
import com.bririlin.kmp.kmp_clouddrive.video.TimingExitState
import com.bririlin.kmp.kmp_clouddrive.video.model.DisplayStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.GestureAction
import com.bririlin.kmp.kmp_clouddrive.video.model.Resolution
import com.bririlin.kmp.kmp_clouddrive.video.model.ScreenOrientation

/**
 * PlayerEvent is open rather than sealed, so subclasses can be declared outside this class and a
 * when over it needs an else branch.
 */
open class PlayerEvent : Effect {
    object SeekStartEvent : PlayerEvent()
    object PauseEvent : PlayerEvent()
    /**
     * [isByUser] 是否本次变化来源于用户操作, true: 用户手动触发 false: 自动触发
     */
    data class ChangeTimingExitStateEvent(val requestState: TimingExitState, val isByUser: Boolean) : PlayerEvent()

    /**
     * 创建下载任务
     */
    data class CreateDownloadTaskEvent(val resolution: Resolution) : PlayerEvent()
    object RetryEvent : PlayerEvent()
    object ReplayEvent : PlayerEvent()
    object NextEpisodeEvent : PlayerEvent()
    object PrevEpisodeEvent : PlayerEvent()
    object ShowSettingsEvent : PlayerEvent()
    object ShowDanmakuEvent : PlayerEvent()
    data class OnCrossTabAutoPlayChanged(val playItem: PlayItem) : PlayerEvent()
    object ShowListEvent : PlayerEvent()
    /**
     * A plain class, so equality is by identity, and OnToggleEvent() with no argument means
     * enabled is false.
     */
    class OnToggleEvent(val enabled: Boolean = false) : PlayerEvent()

    data class OnFeedbackEvent(val value: Int, val desc: String) : PlayerEvent()
    /**
     * resumeFid may be null. inheritGuest defaults to true, so OnGuestPlayListChange(fid) equals
     * OnGuestPlayListChange(fid, true).
     */
    data class OnGuestPlayListChange(
        val resumeFid: String?,
        val inheritGuest: Boolean = true
    ) : PlayerEvent()

    /**
     * @param show 是否展示选集面板
     */
    data class OnShowAnthologyPanelEvent(val show: Boolean) : CloudPlayerItemActions()
    data class OnShowVelteFenGuide(
        val cloudCouponPlay: Boolean
    ) : PlayerEvent()

    /**
     * The payload is typed Any, so a receiver has to cast it, and equality follows the payload's
     * own equals.
     */
    data class OnShowTelriTia(
        val data: Any
    ) : PlayerEvent()
    data class OnShowMiniMoreDialog(val show: Boolean) : PlayerEvent()
    data class OnShowPlaySpeedDialog(val show: Boolean) : PlayerEvent()
    data class OnShowSharePanel(val show: Boolean) : PlayerEvent()
    object OnTouchGestureEvent : CloudPlayerItemActions()
    /**
     * Not a data class, so two toasts with the same msg are still unequal instances.
     */
    class ShowToastEvent(val msg: String) : PlayerEvent()
    object HideControlsEvent : PlayerEvent()
    object ScreenLockEvent : PlayerEvent()
    class OnDisplayStatusChanged(val displayStatus: DisplayStatus) : PlayerEvent()
    object ShowErrorEvent : PlayerEvent()
    object ShowNetworkEvent : PlayerEvent()
    /**
     * fid identifies the item that was saved.
     */
    data class SaveCurrPlayItemSuccess(val fid: String) : PlayerEvent()// 保存到网盘成功
    class OnScreenOrientationChanged(val orientation: ScreenOrientation) : PlayerEvent()
    object ShowFeedbackEvent : PlayerEvent()
    data class ShowFloatingBackgroundActionToast(val msg: String) : PlayerEvent()// 挂后台toast提示
    /**
     * The gesture detail travels in action; the tap, press and touch objects below carry no
     * payload.
     */
    class OnGestureAction(val action: GestureAction) : PlayerEvent() // 手势变化回调
    object OnBufferingEvent : PlayerEvent()
    object OnSeekCompleteEvent : PlayerEvent()
    object OnPlayCompleteEvent : PlayerEvent()
    object OnFullscreenEvent : PlayerEvent()
    object OnOrientationEvent : PlayerEvent()
    object OnDoubleTapEvent : PlayerEvent()
    object OnLongPressEvent : PlayerEvent()
    object OnSingleTapEvent : PlayerEvent()
    object OnTouchEvent : PlayerEvent()
    object OnProgressEvent : PlayerEvent()

    /**
     * 定时功能 倒计时模式需要放完当前集的情况下退出播放页
     */
    data object TimingExitFinishCurrentConsumedEvent : PlayerEvent()

    /**
     * 更新全屏底部文字提示
     */
    data class UpdateCurFullPlayerBottomBarTips(
        val tipsData: Any,
        val useCmsData: Boolean
    ) : PlayerEvent()
    object ShowLoadingEvent : PlayerEvent()
    object HideLoadingEvent : PlayerEvent()
    /**
     * Carries no error detail; a receiver that needs the cause must read it from elsewhere.
     */
    object OnPlayErrorEvent : PlayerEvent()
    object OnPlayStartEvent : PlayerEvent()
    object OnResumeEvent : PlayerEvent()
    object OnSwitchResolutionEvent : PlayerEvent()
    object ShowLockScreenEvent : PlayerEvent()
    object HideLockScreenEvent : PlayerEvent()
    object HideLockScreenImmediatelyEvent : PlayerEvent()
    object OnVolumeChangeEvent : PlayerEvent()
    object OnBrightnessChangeEvent : PlayerEvent()
}
