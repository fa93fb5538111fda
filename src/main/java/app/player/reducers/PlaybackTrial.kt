/*
 * Keeps a resolution trial's played time up to date as playback moves, and ends a trial when
 * playback leaves its series. Only trials in the Active status are touched; any other status is
 * returned as it was. Using up a trial gives an Exhausted status with a Granted payload, and
 * changing series gives one with Denied.
 */
package app.player.reducers

import app.audio.trial.ResolutionTrialState
import app.audio.trial.TrialPayload
import app.audio.trial.TrialStatus
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import frequency.limit.RightsTrial

internal fun updateTrialForSeek(
    patch: PlayerItemPatch,
    state: CloudPlayerItemState,
): ResolutionTrialState {
    var trial = state.resolutionTrialState
    val prevPositionMs = state.appliedPlayPosition.toLong()
    val hasPositionChange = patch.appliedPlayPosition != null
    val positionMs = (patch.appliedPlayPosition ?: state.appliedPlayPosition).toLong()
    val isSeeking = patch.seeking ?: state.seeking
    val active = trial.status as? TrialStatus.Active ?: return trial

    // A Long.MAX_VALUE duration is never counted down, and updates that carry no new position are
    // ignored.
    if (active.durationMs == Long.MAX_VALUE) return trial
    if (!hasPositionChange) return trial
    // seek 过程中不做计数
    if (isSeeking) return trial

    // For example, moving from 10000 to 11500 ms gives 1500 ms played; a backward jump gives a
    // negative value.
    val playedMs = positionMs - prevPositionMs
    // 前进 1~3000ms 视为正常播放
    val isNormalTick = playedMs in 1..3000

    if (RightsTrial.isNotPositionMode(active.openMode)) {
        // 只累计正常播放的时长
        if (!isNormalTick) return trial
        // Time adds up until it reaches the duration; for example, 59000 played plus 1000 against
        // a 60000 duration exhausts the trial.
        val totalMs = active.playedMs + playedMs
        trial = if (totalMs >= active.durationMs) {
            trial.copy(
                status = TrialStatus.Exhausted(payload = TrialPayload.Granted)
            )
        } else {
            trial.copy(
                status = active.copy(playedMs = totalMs, startPos = active.startPos)
            )
        }
    } else {
        // 确定试用起点
        val trialStart = when {
            active.playedMs > 0 -> active.startPos
            isNormalTick        -> prevPositionMs
            else                -> positionMs
        }
        // 记录播放时长
        var played = if (isNormalTick) active.playedMs + playedMs else active.playedMs
        // 当前进度已超出试用区间
        if (played > 0 && positionMs >= trialStart + active.durationMs) {
            trial = trial.copy(
                status = TrialStatus.Exhausted(payload = TrialPayload.Granted)
            )
        } else {
            trial = trial.copy(status = active.copy(playedMs = played, startPos = trialStart))
        }
    }
    return trial
}

fun updateTrialForSeries(
    trial: ResolutionTrialState,
    seamlessSeriesId: String?,
    isBackupSeries: Boolean
): ResolutionTrialState {
    val active = trial.status as? TrialStatus.Active ?: return trial
    if (isBackupSeries) return trial
    // A missing series id or the same series keeps the trial, and backup series are never denied
    // here.
    if (seamlessSeriesId == null || seamlessSeriesId == active.seriesId) return trial
    return trial.copy(status = TrialStatus.Exhausted(TrialPayload.Denied))
}
