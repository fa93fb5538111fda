package com.bririlin.kmp.kmp_clouddrive.video

import com.bririlin.kmp.base.kmp_base.mvi.Effect
import com.bririlin.kmp.kmp_clouddrive.video.model.DisplayStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.GestureAction
import com.bririlin.kmp.kmp_clouddrive.video.model.Resolution
import com.bririlin.kmp.kmp_clouddrive.video.model.ScreenOrientation

/**
 * Sealed, so an exhaustive when over VideoEvent must handle every subclass listed here; adding one
 * breaks such a when until it covers the new case.
 */
sealed class VideoEvent : Effect {

    object AttachEvent : VideoEvent()

    object BackEvent : VideoEvent()

    /**
     * Leave full screen (the one exit event the page handles): landscape full screen turns back to
     * portrait; byUser is true for a user's action (back button, subtitle import), false for an
     * automatic exit (device turned to portrait).
     */
    data class ExitFullScreenEvent(val byUser: Boolean) : VideoEvent()

    data class ChangeTimingExitStateEvent(
        val requestState: AutoPlayStatus,
        val isByUser: Boolean,
    ) : VideoEvent()

    data class CreateDownloadTaskEvent(val resolution: Resolution) : VideoEvent()

    object CancelEvent : VideoEvent()

    object ClearEvent : VideoEvent()

    object CloseEvent : VideoEvent()

    object CollapseEvent : VideoEvent()

    object ConfirmEvent : VideoEvent()

    object DetachEvent : VideoEvent()

    /** The playing item has no data to play (posted by the page's player and its guide). */
    object DatalessEvent : VideoEvent()

    /** The timing-exit panel asks for the custom-duration panel. */
    object ShowTimingExitCustomPanelEvent : VideoEvent()

    data class OnCrossTabAutoPlayChanged(
        val playItem: PlayItem,
    ) : VideoEvent()

    object DismissEvent : VideoEvent()

    /**
     * A plain class like the toasts, so two switches with the same flag are still unequal. enabled
     * is false unless given.
     */
    class SwitchEvent(val enabled: Boolean = false) : VideoEvent()

    data class OnFeedbackEvent(val value: Int, val desc: String) : VideoEvent()

    /**
     * A null resumeFid is allowed. inheritGuest is true unless the caller passes false.
     */
    data class OnGuestPlayListChange(val resumeFid: String?, val inheritGuest: Boolean = true) : VideoEvent()

    object ExpandEvent : VideoEvent()

    data class OnResolutionInheritChanged(
        val sourceUniqueId: String,
        val quality: VideoQuality2,
    ) : VideoEvent()

    data class OnShowAnthologyPanelEvent(val show: Boolean) : PlayerIntent()

    data class OnShowVelteFenGuide(val cloudCouponPlay: Boolean) : VideoEvent()

    /**
     * The payload is Any, so this event's equals and hashCode rely on whatever the payload
     * defines.
     */
    data class OnShowTelriTia(val data: Any) : VideoEvent()

    data class OnShowMiniMoreDialog(val show: Boolean) : VideoEvent() {
        val isShow: Boolean get() = show
    }

    data class OnShowPlaySpeedDialog(val show: Boolean) : VideoEvent()

    data class OnShowSharePanel(private val show: Boolean) : VideoEvent()

    /**
     * A plain class, so equals is identity: two toasts with the same text and duration never
     * compare equal, and each one stays a distinct effect.
     */
    class ToastEvent(
        val msg: String,
        val duration: PlayerToastDuration = PlayerToastDuration.SHORT,
    ) : VideoEvent()

    class SecondaryToastEvent(
        val msg: String,
        val duration: PlayerToastDuration = PlayerToastDuration.SHORT,
    ) : VideoEvent()

    object FinishEvent : VideoEvent()

    data class OpenAIHighlightAgreementPageEvent(val url: String) : VideoEvent()

    object HideIntent : PlayerIntent()

    object IdleEvent : VideoEvent()

    data class RequestNextEpisodeEvent(val autoSwitch: Boolean = false) : VideoEvent()

    class DisplayStatusEvent(val displayStatus: DisplayStatus) : VideoEvent()

    object LockEvent : VideoEvent()

    class ScreenOrientationEvent(val orientation: ScreenOrientation) : VideoEvent()

    object OpenEvent : VideoEvent()

    data class SaveCurrPlayItemSuccess(val fid: String) : VideoEvent()

    class GestureActionEvent(val action: GestureAction) : VideoEvent()

    data class SetBlueLightReductionEnabledEvent(val enabled: Boolean) : VideoEvent()

    data class SetViewingDistanceReminderEnabledEvent(
        val enabled: Boolean,
        val fromUserClick: Boolean,
    ) : VideoEvent()

    object PauseEvent : VideoEvent()

    object PrepareEvent : VideoEvent()

    object ReadyEvent : VideoEvent()

    data class ShowFloatingBackgroundActionToast(val msg: String) : VideoEvent()

    object RefreshEvent : VideoEvent()

    object ReloadEvent : VideoEvent()

    object ResetEvent : VideoEvent()

    object ResumeEvent : VideoEvent()

    object RetryEvent : VideoEvent()

    object SaveEvent : VideoEvent()

    object ShowEvent : VideoEvent()

    object StartEvent : VideoEvent()

    object StopEvent : VideoEvent()

    object SubmitEvent : VideoEvent()

    object SyncEvent : VideoEvent()

    object ToggleEvent : VideoEvent()

    object UnlockEvent : VideoEvent()

    data class ShowVideoEyeCarePanelEvent(val entryPosition: String) : VideoEvent()

    /** The eye-care distance confirm dialog is on screen (posted by EyeCareFaceController). */
    object EyeCareDialogShown : VideoEvent()

    /** The advance setting panel's out-of-app floating entry was tapped (switch it on). */
    object EnableAppOutSwitch : VideoEvent()

    object ShowResolutionPanelEvent : VideoEvent()

    object ShowSubtitlePanelEvent : VideoEvent()

    object ShowAudioTrackPanelEvent : VideoEvent()

    object ShowMoreSettingPanelEvent : VideoEvent()

    /**
     * Posted once an option is picked in an extend-layer panel (audio track, forward step), so
     * the open panels are hidden.
     */
    object HideExtendPanelEvent : VideoEvent()

    object OpenVideoPrivilegePageEvent : VideoEvent()

    /** Leaves the player page; isEnabled is handed to exitPlayer as its auto-pause flag. */
    data class ExitPlayerEvent(val isEnabled: Boolean) : VideoEvent()

    /** Closes the floating (little) window, or detaches the floating layer in other modes. */
    object CloseFloatingPlayerEvent : VideoEvent()

    object ShowSpeedUpPanelEvent : VideoEvent()

    object ShowCloudAiPanelEvent : VideoEvent()

    object ShowSetAnchorPanelEvent : VideoEvent()

    object UpdateEvent : VideoEvent()

    object EnterEvent : VideoEvent()

    object ExitEvent : VideoEvent()

    /**
     * A data object, so its toString prints the name and it equals any other reference to itself.
     */
    data object TimingExitFinishCurrentConsumedEvent : VideoEvent()

    data class UpdateCurFullPlayerBottomBarTips(val tipsData: Any, val useCmsData: Boolean) : VideoEvent()

    /** 选集弹窗（series window）的返回键、面板与访客文件事件，由 CloudPelneDorAdapter 处理 */
    object KeyBackEvent : VideoEvent()

    object DismissPanelEvent : VideoEvent()

    object UpdateResolutionsEvent : VideoEvent()

    object UpdateItemsStoreEvent : VideoEvent()

    object ScrollToItemEvent : VideoEvent()

    object ScrollToExternalEvent : VideoEvent()

    object SyncSeriesDataEvent : VideoEvent()

    object UpdateItemStateEvent : VideoEvent()

    object ApplyPageDataEvent : VideoEvent()

    object RefreshItemsEvent : VideoEvent()

    object BindPageItemsEvent : VideoEvent()

    object ReleaseWindowEvent : VideoEvent()

    object ShowNextPageEvent : VideoEvent()

    object ApplyItemStoreEvent : VideoEvent()

    object UpdateSelectionEvent : VideoEvent()

    object GuestFileEvent : VideoEvent()
}
