/*
 * Merges any subset of page-level player state into the current state in a single copy. Each
 * non-null constructor argument replaces the matching field, and each null argument keeps the
 * existing value, so callers name only the fields they change. When the current play list is
 * empty, a stack trace of the call is logged first; this identifies the caller without altering
 * the result.
 */
package app.player.reducers

import com.bririlin.kmp.base.kmp_base.mvi.Reducer
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import com.bririlin.kmp.kmp_clouddrive.video.GlobalPlaySettingState
import com.bririlin.kmp.kmp_clouddrive.video.PlayTabListState
import com.bririlin.kmp.kmp_clouddrive.video.model.DisplayStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.DownUpScrollWay
import com.bririlin.kmp.kmp_clouddrive.video.model.LoadState
import com.bririlin.kmp.kmp_clouddrive.video.model.PausePlayWay
import com.bririlin.kmp.kmp_clouddrive.video.model.PlaySpeed
import com.bririlin.kmp.kmp_clouddrive.video.model.PlayerNetworkState
import com.bririlin.kmp.kmp_clouddrive.video.model.SceneData
import com.bririlin.kmp.kmp_clouddrive.video.model.ScreenOrientation
import com.bririlin.kmp.kmp_clouddrive.video.model.StatusBarState
import logging.Logger2

/**
 * Every parameter defaults to null, meaning leave unchanged. As a result, none of these fields can
 * be set to null through this reducer.
 */
class UpdatePlayerStateReducer(
    private val loadState: LoadState? = null,
    private val playTabListState: PlayTabListState? = null,
    private val sceneData: SceneData? = null,
    private val displayStatus: DisplayStatus? = null,
    private val lastDisplayStatus: DisplayStatus? = null,
    private val statusBarState: StatusBarState? = null,
    private val screenOrientation: ScreenOrientation? = null,
    private val memberType: String? = null,
    private val entry: String? = null,
    private val hasShowTelmeNia: Boolean? = null,
    private val globalPlaySettingState: GlobalPlaySettingState? = null,
    private val showTelriTiaPortraitCount: Int? = null,
    private val showStartPlayResolutionTipCount: Int? = null,
    private val showStartAIResolutionTipsCount: Int? = null,
    private val pageScrollState: Int? = null,
    private val subType: Int? = null,
    private val cloudGuest: Int? = null,
    private val phoneScreenLock: Boolean? = null,
    private val playWay: Int? = null,
    private val playWayPortrait: Int? = null,
    private val backupSeriesAutoSwipeUp: Boolean? = null,
    private val longPressPlaySpeed: PlaySpeed? = null,
    private val pausePlayWay: PausePlayWay? = null,
    private val downUpScroll: DownUpScrollWay? = null,
    private val forwardStepValue: Int? = null,
    private val networkState: PlayerNetworkState? = null,
    private val smartStuckToastShown: Boolean? = null,
) : Reducer<CloudPlayerPageState> {
    override fun reducer(state: CloudPlayerPageState): CloudPlayerPageState {
        val s = state as CloudPlayerPageState
        // The check looks at the incoming state before any new playTabListState is applied. An
        // update that supplies a non-empty list therefore still logs if the current list is empty.
        if (s.playTabListState.currentPlayList.playList.isEmpty()) {
            // Throwable() is created only to capture the current call stack for the log and is
            // never thrown.
            Logger2.log("devlog", "UpdatePlayerStateReducerAction ${Logger2.getStackTraceString(Throwable())} ")
        }
        // For example, with only displayStatus passed, the copy changes displayStatus alone and
        // every other field keeps its value from s. The parameter subType is written to the field
        // bSubType. lastDisplayStatus changes only when given explicitly, since setting
        // displayStatus does not move the old value into it.
        return s.copy(
            loadState = loadState ?: s.loadState,
            playTabListState = playTabListState ?: s.playTabListState,
            sceneData = sceneData ?: s.sceneData,
            entry = entry ?: s.entry,
            displayStatus = displayStatus ?: s.displayStatus,
            lastDisplayStatus = lastDisplayStatus ?: s.lastDisplayStatus,
            statusBarState = statusBarState ?: s.statusBarState,
            screenOrientation = screenOrientation ?: s.screenOrientation,
            memberType = memberType ?: s.memberType,
            hasShowTelmeNia = hasShowTelmeNia ?: s.hasShowTelmeNia,
            globalPlaySettingState = globalPlaySettingState ?: s.globalPlaySettingState,
            showTelriTiaPortraitCount = showTelriTiaPortraitCount ?: s.showTelriTiaPortraitCount,
            showStartPlayResolutionTipCount = showStartPlayResolutionTipCount ?: s.showStartPlayResolutionTipCount,
            showStartAIResolutionTipsCount = showStartAIResolutionTipsCount ?: s.showStartAIResolutionTipsCount,
            pageScrollState = pageScrollState ?: s.pageScrollState,
            bSubType = subType ?: s.bSubType,
            cloudGuest = cloudGuest ?: s.cloudGuest,
            phoneScreenLock = phoneScreenLock ?: s.phoneScreenLock,
            playWay = playWay ?: s.playWay,
            longPressPlaySpeed = longPressPlaySpeed ?: s.longPressPlaySpeed,
            pausePlayWay = pausePlayWay ?: s.pausePlayWay,
            downUpScroll = downUpScroll ?: s.downUpScroll,
            forwardStepValue = forwardStepValue ?: s.forwardStepValue,
            networkState = networkState ?: s.networkState,
            playWayPortrait = playWayPortrait ?: s.playWayPortrait,
            backupSeriesAutoSwipeUp = backupSeriesAutoSwipeUp ?: s.backupSeriesAutoSwipeUp,
            smartStuckToastShown = smartStuckToastShown ?: s.smartStuckToastShown,
        )
    }
}
