package app.clouddrive.video

import com.bririlin.kmp.base.kmp_base.mvi.Effect
import com.bririlin.kmp.base.kmp_base.mvi.ScopedAction
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.ShowPayDialogScene
import com.bririlin.kmp.kmp_clouddrive.video.ShowVideoPreviewSaveDialogFrom
import com.bririlin.kmp.kmp_clouddrive.video.model.DisplayStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.GestureGuideStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.ItemGestureAction
import com.bririlin.kmp.kmp_clouddrive.video.model.PlayActionStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.Resolution

/**
 * The effects that one player item's store sends to its views (toasts, tips, guides, gestures,
 * preview and play requests). Open rather than sealed, so a `when` over them needs an else branch
 * and [PlayerEvent] can add its own. Parameterless effects are singletons.
 *
 * The two that callers dispatch as actions ([UpdatePlayAction], [DismissPlaySpeedAction]) run at
 * once against the store and pass themselves on to the effect collectors.
 */
open class CloudPlayerItemActions : Effect {

    /** An effect that can also be dispatched; dispatching hands it to the effect collectors. */
    abstract class DispatchedEffect : CloudPlayerItemActions(), ScopedAction<CloudPlayerItemState> {
        override fun execute(store: Store<CloudPlayerItemState>) {
            store.emitEffect(this)
        }
    }

    /** [loading] shows or hides the loading state; [message] is an optional text shown with it. */
    data class Loading(val loading: Boolean, val message: String? = null) : CloudPlayerItemActions()

    /** A touch gesture on the item, with the display status it happened in. */
    data class GestureEvent(val displayStatus: DisplayStatus, val action: ItemGestureAction) : CloudPlayerItemActions()

    /** Asks the player to play, pause or otherwise act as [status] says. */
    data class PlayActionRequest(val status: PlayActionStatus) : CloudPlayerItemActions()

    /** Dispatched to make the player act as [status] says (e.g. hide or resume its surface). */
    data class UpdatePlayAction(val status: PlayActionStatus) : DispatchedEffect()

    /** Dispatched to close the play-speed panel; [byUser] tells whether the user closed it. */
    data class DismissPlaySpeedAction(val byUser: Boolean) : DispatchedEffect()

    /** The wifi tip was closed; [confirmed] is true when the user chose to go on. */
    data class DismissWifiTipAction(val confirmed: Boolean) : CloudPlayerItemActions()

    /** A seek ended; [seekCompleted] tells whether it reached its target. */
    data class SeekCompleted(val seekCompleted: Boolean) : CloudPlayerItemActions()

    data class ShowMessageAction(val message: String) : CloudPlayerItemActions()

    data class ShowToastAction(val message: String) : CloudPlayerItemActions()

    /** The colour-weakness mode chosen in the panel. */
    data class ColorWeakModeAction(val mode: String) : CloudPlayerItemActions()

    data class ShowPayDialogAction(val scene: ShowPayDialogScene) : CloudPlayerItemActions()

    data class ShowPreviewSaveDialogAction(
        val message: String,
        val from: ShowVideoPreviewSaveDialogFrom
    ) : CloudPlayerItemActions()

    /** Switch to [resolution]; [isSmooth] is true when the switch comes from smooth-quality selection. */
    data class SwitchResolutionAction(
        val resolution: Resolution,
        val isSmooth: Boolean = false
    ) : CloudPlayerItemActions()

    data class UpdateLockStatus(val locked: Boolean) : CloudPlayerItemActions()

    data class ShowDolbyVisionTipView(val enabled: Boolean) : CloudPlayerItemActions()

    data class ShowDolbyCompatVisionTipView(val targetResolution: Resolution?) : CloudPlayerItemActions()

    data class ShowResolutionOpenInView(val targetResolution: Resolution?) : CloudPlayerItemActions()

    /** [status] NONE hides the gesture guide; [userTriggered] is true when the user dismissed it. */
    data class ShowGestureGuideView(
        val status: GestureGuideStatus,
        val userTriggered: Boolean = false
    ) : CloudPlayerItemActions()

    /** Show the seek preview at [offset] for the seek bar [progress]. */
    data class PreviewPositionEvent(val offset: Int, val progress: Float) : CloudPlayerItemActions()

    object ShowSideBar : CloudPlayerItemActions()
    object ShowIntelligentCinemaTipView : CloudPlayerItemActions()
    object RefreshOpenSettingBtn : CloudPlayerItemActions()
    object ShowAnchorBubbleView : CloudPlayerItemActions()
    object PerformGuideAction : CloudPlayerItemActions()
    object ShowTrafficUnicomTipView : CloudPlayerItemActions()
    object HideTrafficUnicomTipView : CloudPlayerItemActions()
    object HideGuideTipView : CloudPlayerItemActions()
    object ShowGestureGuide : CloudPlayerItemActions()
    object GuideDismissed : CloudPlayerItemActions()
    object StartPlay : CloudPlayerItemActions()
    object PlaybackActive : CloudPlayerItemActions()
    object FidChangedAction : CloudPlayerItemActions()
    object ShowProjectionAction : CloudPlayerItemActions()
    object ResetEvent : CloudPlayerItemActions()
    object HidePreviewEvent : CloudPlayerItemActions()
    object StopPreviewEvent : CloudPlayerItemActions()
    object DismissPreviewEvent : CloudPlayerItemActions()
}
