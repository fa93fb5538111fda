/*
 * Builds and sends the statistics events of the cloud-drive video player: playback timing, user
 * actions, seeks, subtitles, resolution and sound choices, display modes and eye-care tools.
 * Nearly every public method starts from buildBaseParams, which merges shared base parameters,
 * page headers, item extra stats and header-provider headers into a fresh map, then adds its own
 * keys and hands the map to StatDispatcher or StatReporter. Per-playback timing lives in
 * statRecords, keyed by the item's stat id as a string. reportPlayPrepare and reportPlayStart
 * create and stamp those records, the buffer, seek, gesture and render callbacks update them, and
 * reportPlayEnd turns them into durations and averages. Heartbeat and Apollo reports find their
 * record through the "v:" ids in a_ext_info and send play-duration growth through playDurations.
 * lastSeekInfo carries a seek's start from onSeekStartStat to onSeekEndStat.
 */
package com.alrivik.feature.video.stat

import com.bririlin.kmp.base.cms.CMSService
import com.bririlin.kmp.base.utils.Clock2
import com.bririlin.kmp.base.utils.MediaFileUtil
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerHelper
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import com.bririlin.kmp.kmp_clouddrive.video.model.AudioEffect
import com.bririlin.kmp.kmp_clouddrive.video.model.BType
import com.bririlin.kmp.kmp_clouddrive.video.model.DisplayStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.ImportSubtitleType
import com.bririlin.kmp.kmp_clouddrive.video.model.ResizeMode
import com.bririlin.kmp.kmp_clouddrive.video.model.Resolution
import com.bririlin.kmp.kmp_clouddrive.video.model.ScreenOrientation
import com.bririlin.kmp.kmp_clouddrive.video.model.TalteTiaSubmitData
import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleInfo
import com.bririlin.kmp.kmp_clouddrive.video.model.VideoScaleMode
import com.bririlin.kmp.kmp_clouddrive.video.model.subtitle.aiSourceLange
import com.bririlin.kmp.kmp_clouddrive.video.repository.RepositoryFactory
import com.bririlin.kmp.kmp_clouddrive.video.stat.AccountExitAction
import com.bririlin.kmp.kmp_clouddrive.video.stat.StatRecord
import com.bririlin.kmp.kmp_clouddrive.base.model.fileStat
import com.bririlin.kmp.kmp_clouddrive.video.util.CloudPlayerConfig
import com.bririlin.kmp.kmp_clouddrive.video.util.CloudVideoConfig
import com.bririlin.kmp.kmp_clouddrive.video.util.GuestPlaybackChecker
import com.bririlin.kmp.kmp_clouddrive.video.util.SeekIntelligenceHelper
import com.bririlin.kmp.kmp_clouddrive.video.util.SmartStreamUtil
import kotlinx.serialization.json.jsonPrimitive
import app.log.DelegatingLogger
import app.clouddrive.video.CacheKeyHelper
import com.bririlin.kmp.kmp_clouddrive.video.PlayerStats
import ui.StatDispatcher
import stat.StatReporter
import media.RealtimeSubtitleConfig

/**
 * 云盘播放器统计上报助手
 */
object KmpVideoUtStatHelper {

    // ============================================================
    // 播放统计
    // ============================================================

    private val statRecords = mutableMapOf<String, StatRecord>()
    /**
     * Holds the last an_play_dur value seen for each stat key, so accumulatePlayDuration sends
     * only the growth since the previous report. Heartbeats keep their entry; Apollo reports
     * remove it after use.
     */
    private val playDurations = mutableMapOf<String, Long>()
    /**
     * Only onSeekStartStat assigns this, with the file id, title and formatted start position.
     * onSeekEndStat copies it with an end time and does not clear it, so each later seek end
     * copies the most recent start.
     */
    private var lastSeekInfo: SeekIntelligenceHelper.SeekInfo? = null

    fun reportPlayStart(dataHolder: PlayerStats?) {
        // If a record already exists without a url, the current play url is filled in. A new
        // record gets loadStartTime and firstStartTime stamped with the same clock reading. The
        // record is then written back under the same key, which is what registers a new record.
        if (dataHolder == null) return
        val statValues = buildBaseParams(dataHolder)
        val statId = dataHolder.itemStat.getStatId().toString()
        var record = statRecords[statId]
        if (record != null && record.url.isNullOrEmpty()) {
            record.url = (dataHolder.itemStat.store?.state?.value as? CloudPlayerItemState)?.playUrl
        }
        if (record == null) {
            record = createStatRecord(dataHolder)
            record.loadStartTime = Clock2.get().now()
            record.firstStartTime = Clock2.get().now()
        }
        // playTime is stamped only while loadStartTime is non-zero. reportPlayEnd zeroes both, so
        // a later start on the same record sets no new playTime, and a following end call then
        // sends nothing.
        if (record.loadStartTime != 0L) {
            record.playTime = Clock2.get().now()
        }
        statRecords[dataHolder.itemStat.getStatId().toString()] = record
        statValues["result"] = "1"
        statValues.putAll(buildResolutionParams(dataHolder))

        // auto_quality and auto_preference are added only while the experiment entry is visible
        // and the item state is a CloudPlayerItemState.
        if (CloudVideoConfig.experimentMode.isEntryVisible) {
            val itemState = dataHolder.itemStat.store?.state?.value as? CloudPlayerItemState
            if (itemState != null) {
                statValues["auto_quality"] = if (itemState.smartQualityState.isSelected) "1" else "0"
                statValues["auto_preference"] = CloudVideoConfig.mobilePreferMode.toStat()
            }
        }
        val audioEffect = (dataHolder.itemStat.store?.state?.value as? CloudPlayerItemState)?.audioState?.audioEffect
        // sound is always present. A null effect or an unmapped one is reported as "normal".
        statValues["sound"] = audioEffectName(audioEffect)
        StatDispatcher.instance.sendWithCategory(
            12002,
            UtEventIds.PLAY_START,
            statValues
        )
    }

    fun reportPlayPrepare(dataHolder: PlayerStats?) {
        // When a record exists and its stored url equals the current play url, the method returns
        // without sending, so repeated prepares of one url send one event. Two null urls also
        // count as equal, for example when the item state is missing. A different url sends the
        // event again, but this method does not update the record's url or timings.
        if (dataHolder == null) return
        val statValues = buildBaseParams(dataHolder)
        val statId = dataHolder.itemStat.getStatId().toString()
        var record = statRecords[statId]
        if (record != null) {
            val itemState = dataHolder.itemStat.store?.state?.value as? CloudPlayerItemState
            val urlOld = record.url
            if (urlOld == itemState?.playUrl) return
        } else {
            record = createStatRecord(dataHolder)
            // A record created here gets only loadStartTime. reportPlayStart will later find this
            // record, so it neither re-stamps loadStartTime nor sets firstStartTime.
            record.loadStartTime = Clock2.get().now()
        }
        statRecords[dataHolder.itemStat.getStatId().toString()] = record
        StatDispatcher.instance.sendWithCategory(19999, UtEventIds.PLAY_PREPARE, statValues)
    }

    fun reportPlayEnd(dataHolder: PlayerStats?, endType: Int, videoDuration: Int) {
        // Returns when there is no record for the item. The end event is sent only while at least
        // one timer is running. Example: load started at 1000, play at 1800, end at 5000 gives
        // loadingtime 4000 and play_tm 3200, and adds 3200 to playDuration. loadingtime is
        // measured up to the end call, not up to playTime.
        if (dataHolder == null) return
        val statValues = buildBaseParams(dataHolder)
        val statId = dataHolder.itemStat.getStatId().toString()
        val record = statRecords[statId] ?: return
        // Both timers are zeroed below, so a second end call without a new start finds both at
        // zero and sends nothing. Each started segment is therefore reported once.
        if (record.loadStartTime != 0L || record.playTime != 0L) {
            if (record.loadStartTime != 0L) {
                statValues["loadingtime"] = (Clock2.get().now() - record.loadStartTime).toString()
                record.loadStartTime = 0L
            }
            if (record.playTime != 0L) {
                val played = Clock2.get().now() - record.playTime
                statValues["play_tm"] = played.toString()
                record.playDuration = record.playDuration + played
                record.playTime = 0L
            }
            statValues["video_dur"] = videoDuration.toString()
            val endValues = mutableMapOf<String, String?>()
            // This looks up the same key again and returns the record just updated, now holding
            // the accumulated playDuration.
            val endRecord = statRecords[dataHolder.itemStat.getStatId().toString()]
            if (endRecord != null) {
                val prepared = endRecord.preparedTime > 0L
                val isBuffering = endRecord.bufferStartTime > 0L
                // If buffering is still open at the end, end_buffering_dur measures that open
                // interval. It is not added to bufferDuration, which only recordPlaybackPause
                // grows.
                val bufferDuration = if (endRecord.bufferStartTime > 0L) Clock2.get().now() - endRecord.bufferStartTime else 0L
                endValues["play_prepared"] = if (prepared) "1" else "0"
                endValues["end_buffering"] = if (isBuffering) "1" else "0"
                endValues["end_buffering_dur"] = bufferDuration.toString()
                endValues["play_dur"] = endRecord.playDuration.toString()
                endValues["play_t3"] = endRecord.renderTime.toString()
                endValues["buffer_count"] = endRecord.bufferCount.toString()
                // Integer average over closed buffer intervals: 3 closed intervals totalling 900
                // ms give 300. With none closed, 0 is sent and no division happens. bufferCount
                // counts starts, so it can exceed bufferEndCount by one.
                endValues["buffer_av_dur"] = (if (endRecord.bufferEndCount > 0L) endRecord.bufferDuration / endRecord.bufferEndCount else 0L).toString()

                // -1 marks a preview milestone that was not measured: either the preview never
                // started, or that stage was never reached. Example: start 10000 and active 10120
                // give 120.
                var preloadActiveTs = -1L
                var preloadReadyTs = -1L
                if (endRecord.seekPreviewStartTime > 0L) {
                    preloadActiveTs = if (endRecord.seekPreviewActiveTime > 0L) endRecord.seekPreviewActiveTime - endRecord.seekPreviewStartTime else -1L
                    preloadReadyTs = if (endRecord.seekPreviewReadyTime > 0L) endRecord.seekPreviewReadyTime - endRecord.seekPreviewStartTime else -1L
                }
                endValues["seek_pre_enable"] = if (endRecord.seekPreviewEnabled) "1" else "0"
                endValues["seek_pre_active"] = if (endRecord.seekPreviewActive) "1" else "0"
                endValues["seek_pre_ready"] = if (endRecord.seekPreviewReady) "1" else "0"
                endValues["seek_pre_shown"] = if (endRecord.seekPreviewShown) "1" else "0"
                endValues["seek_pre_active_tms"] = preloadActiveTs.toString()
                endValues["seek_pre_ready_tms"] = preloadReadyTs.toString()
                endValues["u_seek_count"] = endRecord.userSeekCount.toString()
                endValues["u_seekp_count"] = endRecord.userSeekPreviewCount.toString()
                endValues["u_seek_buffer_count"] = endRecord.seekBufferCount.toString()
                endValues["u_seek_av_dur"] = (if (endRecord.seekBufferEndCount > 0L) endRecord.seekBufferDuration / endRecord.seekBufferEndCount else 0L).toString()
            }
            // End values go in after the base params, and resolution params last, so a repeated
            // key takes the resolution value.
            statValues.putAll(endValues)
            statValues.putAll(buildResolutionParams(dataHolder))
            StatDispatcher.instance.sendWithCategory(12003, UtEventIds.PLAY_END, statValues)

            // A second event under the same guard carries the base params plus the item's extra
            // stats. Those stats are already in the base map, so the putAll changes nothing on
            // duplicate keys.
            val subtitleValues = buildBaseParams(dataHolder)
            subtitleValues.putAll(dataHolder.itemStat.getExtraStats())
            StatDispatcher.instance.sendWithCategory(19999, UtEventIds.PLAY.endSubtitle(), subtitleValues)
        }
    }

    fun reportPlayHeartbeat(data: Map<String, String>, isPlaying: Boolean) {
        // Runs only while playing, and only for a record found through the ids in a_ext_info. The
        // incoming data is copied first, so base params from the record's stored state overwrite
        // any keys they share with it.
        if (!isPlaying) return
        val statKey = findStatKey(data)
        if (statKey.isNullOrEmpty()) return
        val record = statRecords[statKey] ?: return
        val heartbeatValues = mutableMapOf<String, String?>()
        heartbeatValues.putAll(data)
        val state = record.state
        if (state != null) {
            heartbeatValues.putAll(buildBaseParams(state))
        }
        heartbeatValues["user_type"] = CacheKeyHelper.instance.userType
        // Unless the CMS flag is on, items whose playFrom equals 100001 stop here, so no play
        // duration is sent for them.
        if (!CMSService.getParamBoolean("cd_qk_player_prepare_play_stat_enable", false) && state != null) {
            val itemState = state.itemStat?.store?.state?.value as? CloudPlayerItemState
            if (itemState != null && itemState.playFrom == 100001) return
        }
        // reset=true keeps the playDurations entry, so the next heartbeat sends only the further
        // growth.
        accumulatePlayDuration(statKey, heartbeatValues, true)
    }

    fun recordRenderTime(dataHolder: PlayerStats?, timeMs: Long) {
        // Only the first positive render time is kept; later calls are ignored while renderTime is
        // above zero. reportPlayEnd sends it as play_t3.
        if (dataHolder == null) return
        val statId = dataHolder.itemStat.getStatId().toString()
        val record = statRecords[statId] ?: return
        if (record.renderTime <= 0L) {
            record.renderTime = timeMs
        }
    }

    fun onPlayerStatusChanged(dataHolder: PlayerStats?, playerStatus: Int) {
        // Status 2 sends the subtitle display event at once. Statuses 3, 4 and 5 send the common
        // subtitle event. Any other status sends nothing, and so does a null holder in every
        // branch.
        when (playerStatus) {
            2 -> { if (dataHolder != null) { val v = buildBaseParams(dataHolder); StatDispatcher.instance.sendImmediate(UtEventIds.SUBTITLE_DISPLAY, v) } }
            3, 4 -> reportSubtitleCommon(dataHolder)
            5 -> reportSubtitleCommon(dataHolder)
        }
    }

    // ============================================================
    // 用户操作统计
    // ============================================================

    fun reportEntryClick(dataHolder: PlayerStats?, from: String) {
        // After the click event, reportPlayPageStat may also send a page show event, if the page
        // and item states allow it.
        if (dataHolder == null) return
        val statValues = buildBaseParams(dataHolder)
        statValues["from"] = from
        StatDispatcher.instance.sendEvent(UtEventIds.ENTRY_CLICK, statValues)
        reportPlayPageStat(dataHolder)
    }

    fun reportPageShow(dataHolder: PlayerStats?) {
        if (dataHolder == null) return
        val statValues = buildBaseParams(dataHolder)
        StatDispatcher.instance.sendEvent(UtEventIds.PAGE_SHOW, statValues)
        reportPlayPageStat(dataHolder)
    }

    fun reportFunctionPosition(dataHolder: PlayerStats?, from: String) {
        // file_type is fixed to "video" for this event.
        if (dataHolder == null) return
        val statValues = buildBaseParams(dataHolder)
        statValues["function_position"] = from
        statValues["file_type"] = "video"
        StatDispatcher.instance.sendEvent(UtEventIds.PLAY.functionPosition(), statValues)
    }

    fun reportAction(dataHolder: PlayerStats?, action: String, extra: Map<String, String>?) {
        // extra is applied last, so it can overwrite action and any base key.
        if (dataHolder == null) return
        val statValues = buildBaseParams(dataHolder)
        statValues["action"] = action
        if (extra != null) statValues.putAll(extra)
        StatDispatcher.instance.sendWithCategory(19999, UtEventIds.PLAY.action(), statValues)
    }

    fun reportSaveResult(data: PlayerStats, isSuccess: Boolean, errorCode: Int) {
        // Nothing is sent unless the page store holds a CloudPlayerPageState. save_type is fixed
        // to "0", and id is the guest share id, or empty when there is none.
        val pageState = data.pageStat.store?.state?.value as? CloudPlayerPageState ?: return
        val statValues = buildBaseParams(data)
        statValues["pageentry"] = "Page_quark_video"
        statValues["result"] = if (isSuccess) "success" else "failure"
        statValues["errorcode"] = errorCode.toString()
        statValues["save_type"] = "0"
        statValues["id"] = pageState.guestPageExtraInfo?.shareId ?: ""
        StatDispatcher.instance.sendWithCategory(19999, UtEventIds.PLAY.saveResult(), statValues)
    }

    // ============================================================
    // 浮窗权限与显示状态
    // ============================================================

    fun reportDisplayPermissionSelect(displayStatus: DisplayStatus, isToSet: Boolean, dataHolder: PlayerStats?) {
        // The scene is named by displayStatusScene, and select becomes "toset" or "giveup" from
        // isToSet.
        if (dataHolder == null) return
        val statValues = buildBaseParams(dataHolder)
        statValues["scene"] = displayStatusScene(displayStatus)
        statValues["select"] = if (isToSet) "toset" else "giveup"
        StatDispatcher.instance.sendEvent(UtEventIds.DISPLAY_PERMISSION, statValues)
    }

    fun reportDisplayPermissionResult(displayStatus: DisplayStatus, granted: Boolean, dataHolder: PlayerStats?) {
        // result becomes "granted" or "not"; the scene is named the same way as the select event.
        if (dataHolder == null) return
        val statValues = buildBaseParams(dataHolder)
        statValues["scene"] = displayStatusScene(displayStatus)
        statValues["result"] = if (granted) "granted" else "not"
        StatDispatcher.instance.sendEvent(UtEventIds.DISPLAY_PERMISSION_RESULT, statValues)
    }

    fun reportDisplayExposure(displayStatus: DisplayStatus, dataHolder: PlayerStats?) {
        // Uses the same event id as the permission select event, but sends it immediately and
        // without the select key.
        if (dataHolder == null) return
        val statValues = buildBaseParams(dataHolder)
        statValues["scene"] = displayStatusScene(displayStatus)
        StatDispatcher.instance.sendImmediate(UtEventIds.DISPLAY_PERMISSION, statValues)
    }

    fun reportDisplayModeChange(dataHolder: PlayerStats?, currentStatus: DisplayStatus, lastDisplayStatus: DisplayStatus, trigger: String?, oldInApp: Boolean) {
        // Both modes are coded by displayStatusToMode. A null trigger is stored as a null value
        // under type.
        if (dataHolder == null) return
        val statValues = buildBaseParams(dataHolder)
        statValues["before_mode"] = displayStatusToMode(lastDisplayStatus)
        statValues["after_mode"] = displayStatusToMode(currentStatus)
        statValues["type"] = trigger
        statValues["app"] = if (oldInApp) "in" else "out"
        StatDispatcher.instance.sendEvent(UtEventIds.DISPLAY_MODE_CHANGE, statValues)
    }

    // ============================================================
    // 视频渲染与屏幕统计
    // ============================================================

    fun reportScreenSize(dataHolder: PlayerStats?, mode: ResizeMode, type: String) {
        // Example: valueData 0.75 gives "75%". toInt truncates, so 0.999 gives "99%".
        if (dataHolder == null) return
        val statValues = buildBaseParams(dataHolder)
        statValues["screensize"] = "${(mode.valueData * 100).toInt()}%"
        statValues["type"] = type
        StatDispatcher.instance.sendEvent(UtEventIds.SCREEN_SIZE, statValues)
    }

    fun reportVideoScale(dataHolder: PlayerStats?, mode: VideoScaleMode, type: String) {
        if (dataHolder == null) return
        val statValues = buildBaseParams(dataHolder)
        // Only two scale modes have their own names; every other mode is sent as "default".
        statValues["scale"] = when (mode) {
            VideoScaleMode.FIT_WITH_CROPPING -> "enlarge"
            VideoScaleMode.FIT_WITH_STRETCH -> "stretching"
            else -> "default"
        }
        statValues["type"] = type
        StatDispatcher.instance.sendEvent(UtEventIds.VIDEO_SCALE, statValues)
    }

    // ============================================================
    // Seek 统计
    // ============================================================

    fun recordGestureSeek(data: PlayerStats, started: Boolean, position: Long) {
        // Stores the gesture flag, the position and the time, but only when a record exists.
        // reportUserSeekEnd reads these and resets time and value to -1, while the gesture flag
        // stays until the next call here.
        val statId = data.itemStat.getStatId().toString()
        val record = statRecords[statId] ?: return
        record.gesture = started
        record.gestureValue = position
        record.gestureTime = Clock2.get().now()
    }

    fun recordBufferStart(data: PlayerStats) {
        // Ignored until preparedTime is set, and while a buffer interval is already open, so
        // overlapping starts count once until recordPlaybackPause closes the interval.
        val statId = data.itemStat.getStatId().toString()
        val record = statRecords[statId] ?: return
        if (record.preparedTime <= 0L) return
        if (record.bufferStartTime > 0L) return
        val now = Clock2.get().now()
        record.bufferCount = record.bufferCount + 1L
        record.bufferStartTime = now
        // 距上次 seek 结束 500ms 内的缓冲记为 seek 缓冲
        record.seekBuffering = now - record.lastSeekEndTime > 0L && now - record.lastSeekEndTime < 500L
        // Example: last seek end 20000 and now 20300 give 300 ms, a seek buffer. Now 20600 gives
        // 600 ms, not one. With no seek yet, lastSeekEndTime is 0, the difference is the whole
        // clock value, and the buffer is not counted as a seek buffer.
        if (record.seekBuffering) {
            record.seekBufferCount = record.seekBufferCount + 1L
        }
        val statValues = buildBaseParams(data)
        statValues["seek_buffer"] = if (record.seekBuffering) "1" else "0"
        StatDispatcher.instance.sendDetail("video_buffer_start", statValues)
    }

    fun reportUserSeekEnd(data: PlayerStats, currentPosition: Long) {
        // seekDuration is the gap since the previous seek end, or -1 for the first. seek_fastrp is
        // "1" for gaps from 1 to 1499 ms: a previous end at 5000 and this one at 5800 give 800 and
        // "1". lastSeekEndTime is updated before any buffer start, so a buffer within 500 ms after
        // this call is counted as a seek buffer.
        val statId = data.itemStat.getStatId().toString()
        val record = statRecords[statId] ?: return
        val now = Clock2.get().now()
        val seekDuration = if (record.lastSeekEndTime > 0L) now - record.lastSeekEndTime else -1L
        val seekLast = seekDuration >= 1L && seekDuration < 1500L
        record.lastSeekEndTime = now
        record.userSeekCount = record.userSeekCount + 1L
        // Records whether a seek preview was shown for this seek; shown previews also raise
        // userSeekPreviewCount.
        record.seekPreviewUsed = record.seekPreviewShown
        if (record.seekPreviewShown) {
            record.userSeekPreviewCount = record.userSeekPreviewCount + 1L
        }
        val overlayTime: Long
        val posDuration: Long
        // Gesture values are used only while gestureTime is positive. Because they are reset to -1
        // right after, a second seek end without a new gesture reports -1 for both. Example:
        // gesture at position 30000 and time 100000, with the end at 100700 and position 45000,
        // gives seek_t 700 and seek_dur 15000.
        if (record.gestureTime > 0L) {
            overlayTime = Clock2.get().now() - record.gestureTime
            posDuration = currentPosition - record.gestureValue
        } else {
            overlayTime = -1L
            posDuration = -1L
        }
        record.gestureTime = -1L
        record.gestureValue = -1L
        val statValues = buildBaseParams(data)
        statValues["gesture"] = if (record.gesture) "1" else "0"
        statValues["seek_dur"] = posDuration.toString()
        statValues["seek_t"] = overlayTime.toString()
        statValues["seek_pre_enable"] = if (record.seekPreviewEnabled) "1" else "0"
        statValues["seek_pre_active"] = if (record.seekPreviewActive) "1" else "0"
        statValues["seek_pre_ready"] = if (record.seekPreviewReady) "1" else "0"
        statValues["seek_pre_shown"] = if (record.seekPreviewShown) "1" else "0"
        statValues["seek_fastrp"] = if (seekLast) "1" else "0"
        statValues["seek_last"] = seekDuration.toString()
        StatDispatcher.instance.sendDetail("video_user_seek_end", statValues)
    }

    suspend fun onSeekStartStat(dataHolder: PlayerStats, seekWay: String) {
        // Page headers are put in again after the base params, which already contain them. The
        // current position is formatted with formatDuration, using 0 when the item state or
        // position is missing.
        val cfg = CloudPlayerConfig
        val statValues = buildBaseParams(dataHolder)
        statValues.putAll(dataHolder.pageStat.headers)
        statValues["seek_start_time"] = cfg.formatDuration((dataHolder.itemStat.store?.state?.value as? CloudPlayerItemState)?.curPosition?.toLong() ?: 0L, false)
        statValues["seek_history"] = SeekIntelligenceHelper.history()
        statValues["seek_way"] = seekWay
        // The history is read into seek_history before reset, so the event carries the history up
        // to this seek and the helper starts afresh.
        SeekIntelligenceHelper.reset()
        val fileId = (dataHolder.itemStat.store?.state?.value as? CloudPlayerItemState)?.fid
        val title = (dataHolder.itemStat.store?.state?.value as? CloudPlayerItemState)?.title
        val seekStartTime = cfg.formatDuration((dataHolder.itemStat.store?.state?.value as? CloudPlayerItemState)?.curPosition?.toLong() ?: 0L, false)
        // Formats the same position again for the stored start. onSeekEndStat later copies this
        // value with an end time.
        lastSeekInfo = SeekIntelligenceHelper.SeekInfo(fileId, title, seekStartTime)
        StatDispatcher.instance.sendWithCategory(19999, UtEventIds.PLAY.seekStart(), statValues)
    }

    suspend fun onSeekEndStat(dataHolder: PlayerStats, seekWay: String, seekGesture: String) {
        // Without an earlier seek start, lastSeekInfo is null and sync receives null.
        val cfg = CloudPlayerConfig
        var seekInfo: SeekIntelligenceHelper.SeekInfo? = null
        val statValues = buildBaseParams(dataHolder)
        statValues.putAll(dataHolder.pageStat.headers)
        seekInfo = lastSeekInfo?.copy(
            endTime = cfg.formatDuration((dataHolder.itemStat.store?.state?.value as? CloudPlayerItemState)?.curPosition?.toLong() ?: 0L, false)
        )
        SeekIntelligenceHelper.sync(seekInfo)

        // History, progress and latest seek info are read after sync, so they include the seek
        // that just ended. Start and end times become empty strings when there is no latest info.
        statValues["seek_history"] = SeekIntelligenceHelper.history()
        statValues["seek_progress"] = SeekIntelligenceHelper.progress()
        statValues["seek_start_time"] = SeekIntelligenceHelper.latestSeekInfo()?.startTime ?: ""
        statValues["seek_end_time"] = SeekIntelligenceHelper.latestSeekInfo()?.endTime ?: ""
        statValues["seek_way"] = seekWay
        statValues["seek_gesture"] = seekGesture
        StatDispatcher.instance.sendWithCategory(19999, UtEventIds.PLAY.seekEnd(), statValues)
    }

    // ============================================================
    // 字幕统计
    // ============================================================

    fun reportSubtitleSelect(dataHolder: PlayerStats?, subtitleInfo: SubtitleInfo, screenOrientation: ScreenOrientation?) {
        if (dataHolder == null) return
        // external_source defaults to the string "null". Only external subtitles, type 3, are
        // mapped by import source. The when has no else branch, so it covers every value fromValue
        // can return. Cloud-drive subtitles are split into "drive_import" or "drive_match" by
        // isUserAdd.
        val statValues = buildBaseParams(dataHolder)
        statValues.putAll(dataHolder.itemStat.getSubtitleStats(subtitleInfo))
        statValues["external_source"] = "null"
        if (subtitleInfo.subtitleType == 3) {
            statValues["external_source"] = when (ImportSubtitleType.fromValue(subtitleInfo.importFrom)) {
                ImportSubtitleType.CloudDrive -> if (subtitleInfo.isUserAdd) "drive_import" else "drive_match"
                ImportSubtitleType.CloudDriveDownload -> "drivedownload"
                ImportSubtitleType.WebDownload -> "webdownload"
                ImportSubtitleType.FileManager -> "phone"
            }
        }
        // The mode keys are adjusted only when an orientation is given; reportSubtitleBoth passes
        // null.
        if (screenOrientation != null) {
            adjustModeForOrientation(statValues, screenOrientation)
        }
        StatDispatcher.instance.sendEvent(UtEventIds.SUBTITLE_SELECT, statValues)
    }

    fun reportSubtitleSwitch(dataHolder: PlayerStats?, previousSubtitle: SubtitleInfo?) {
        // The previous type maps 1 to "inline" and 3 to "external"; any other value, or no
        // previous subtitle, gives "null". The new type is always "ai".
        if (dataHolder == null) return
        val statValues = buildBaseParams(dataHolder)
        statValues["subtitle_name_before"] = previousSubtitle?.statTitle ?: "null"
        statValues["subtitle_type_before"] = when (previousSubtitle?.subtitleType) {
            1 -> "inline"
            3 -> "external"
            else -> "null"
        }
        statValues["subtitle_type_after"] = "ai"
        StatDispatcher.instance.sendEvent(UtEventIds.SUBTITLE_SWITCH, statValues)
    }

    /** A switch to a (realtime AI) subtitle: the select event of the new one and the switch event from the old one. */
    fun reportSubtitleBoth(dataHolder: PlayerStats?, subtitleInfo: SubtitleInfo, previousSubtitle: SubtitleInfo?) {
        reportSubtitleSelect(dataHolder, subtitleInfo, null)
        reportSubtitleSwitch(dataHolder, previousSubtitle)
    }

    fun reportSubtitleResult(dataHolder: PlayerStats?, success: Boolean, subtitleInfo: SubtitleInfo) {
        // Subtitle stats follow the base params, then subtitle_result is set to "success" or
        // "fail".
        if (dataHolder == null) return
        val statValues = buildBaseParams(dataHolder)
        statValues.putAll(dataHolder.itemStat.getSubtitleStats(subtitleInfo))
        statValues["subtitle_result"] = if (success) "success" else "fail"
        StatDispatcher.instance.sendEvent(UtEventIds.SUBTITLE_RESULT, statValues)
    }

    fun reportSubtitleExport(dataHolder: PlayerStats?, subtitleName: String, success: Boolean, errorCode: Int, errorMessage: String?) {
        // error_msg is added only when non-null, while error_code is always sent.
        if (dataHolder == null) return
        val statValues = buildBaseParams(dataHolder)
        statValues["subtitle_name"] = subtitleName
        statValues["export_result"] = if (success) "success" else "fail"
        if (errorMessage != null) statValues["error_msg"] = errorMessage
        statValues["error_code"] = errorCode.toString()
        StatDispatcher.instance.sendWithCategory(19999, UtEventIds.SUBTITLE_EXPORT, statValues)
    }

    fun reportSubtitleClickEntry(dataHolder: PlayerStats?, clickEntry: String) {
        // Adds the item's source stats, with the entry stored under function_position.
        if (dataHolder == null) return
        val statValues = buildBaseParams(dataHolder)
        statValues.putAll(dataHolder.itemStat.getSourceStats())
        statValues["function_position"] = clickEntry
        StatDispatcher.instance.sendEvent(UtEventIds.SUBTITLE_COMMON, statValues)
    }

    fun reportSubtitlePosition(dataHolder: PlayerStats?, position: Float) {
        // The position is compared by exact float equality: 0.06f gives "bottom", 0.92f gives
        // "top", and anything else, such as 0.5f, gives "middle". When isLoopToFirstEnabled is
        // set, the raw float text is sent instead of the direction.
        if (dataHolder == null) return
        val statValues = buildBaseParams(dataHolder)
        statValues.putAll(dataHolder.itemStat.getBaseStats())
        val direction = when (position) {
            0.06f -> "bottom"
            0.92f -> "top"
            else -> "middle"
        }
        statValues["subtitle_position"] = if (CloudVideoConfig.isLoopToFirstEnabled) position.toString() else direction
        StatDispatcher.instance.sendEvent(UtEventIds.PLAY.subtitlePosition(), statValues)
    }

    fun reportSubtitleDelay(dataHolder: PlayerStats?, delayTime: Long) {
        // delayTime is sent as given, after the item's base stats.
        if (dataHolder == null) return
        val statValues = buildBaseParams(dataHolder)
        statValues.putAll(dataHolder.itemStat.getBaseStats())
        statValues["delay_time"] = delayTime.toString()
        StatDispatcher.instance.sendEvent(UtEventIds.PLAY.subtitleDelay(), statValues)
    }

    fun reportSubtitleColor(dataHolder: PlayerStats?, textColor: String) {
        // The color string is sent unchanged under subtitle_colour.
        if (dataHolder == null) return
        val statValues = buildBaseParams(dataHolder)
        statValues.putAll(dataHolder.itemStat.getBaseStats())
        statValues["subtitle_colour"] = textColor
        StatDispatcher.instance.sendEvent(UtEventIds.PLAY.subtitleColor(), statValues)
    }

    fun reportSubtitleBtnResult(dataHolder: PlayerStats?, btnResult: String) {
        // The button result string is sent unchanged under btn_result.
        if (dataHolder == null) return
        val statValues = buildBaseParams(dataHolder)
        statValues.putAll(dataHolder.itemStat.getBaseStats())
        statValues["btn_result"] = btnResult
        StatDispatcher.instance.sendEvent(UtEventIds.PLAY.subtitleBtn(), statValues)
    }

    fun reportSubtitleImport(
        dataHolder: PlayerStats?,
        subtitleTypes: List<StatsSubtitleType>,
        duration: Long,
        totalCount: Int,
        successCount: Int,
        importType: ImportSubtitleType,
        screenOrientation: ScreenOrientation?,
        errorMsg: String
    ) {
        // import_time is in seconds with a fraction: 2500 ms gives "2.5". import_result is "fail"
        // only when no subtitle succeeded, so 1 of 3 counts as success. subtitle_type is always
        // "external". subtitle_tab names the import source.
        if (dataHolder == null) return
        val statValues = buildBaseParams(dataHolder)
        statValues.putAll(dataHolder.itemStat.getBaseStats())
        statValues["import_time"] = (duration / 1000f).toString()
        statValues["subtitle_type"] = "external"
        statValues["import_result"] = if (successCount == 0) "fail" else "success"
        statValues["error_msg"] = errorMsg
        statValues["import_number"] = totalCount.toString()
        statValues["success_number"] = successCount.toString()
        statValues["subtitle_tab"] = when (importType) {
            ImportSubtitleType.CloudDrive -> "clouddrive"
            ImportSubtitleType.CloudDriveDownload -> "drivedownload"
            ImportSubtitleType.WebDownload -> "webdownload"
            ImportSubtitleType.FileManager -> "phone"
        }
        if (screenOrientation != null) {
            adjustModeForOrientation(statValues, screenOrientation)
        }
        StatDispatcher.instance.sendWithCategory(19999, UtEventIds.SUBTITLE_IMPORT, statValues)
    }

    private fun reportSubtitleTranslate(
        dataHolder: PlayerStats?,
        sourceLanguage: String,
        targetLanguage: String,
        extraParams: Map<String, String?>
    ) {
        // translate is "0" when source and target match. extraParams go in last, so they can
        // overwrite any key set before them.
        if (dataHolder == null) return
        val statValues = buildBaseParams(dataHolder)
        statValues["source_language"] = sourceLanguage
        statValues["translate_language"] = targetLanguage
        statValues["translate"] = if (sourceLanguage == targetLanguage) "0" else "1"
        statValues.putAll(extraParams)
        StatDispatcher.instance.sendWithCategory(19999, UtEventIds.SUBTITLE_TRANSLATE, statValues)
    }

    /** 与 [reportSubtitleTranslate] 配套提交参数; */
    fun reportTranslateSubmit(
        dataHolder: PlayerStats?,
        aiSubtitleSubmitData: TalteTiaSubmitData?,
        sourceLanguage: String,
        translateLanguage: String
    ) {
        // Nothing is sent without submit data. predict_wait_time is divided by 1000 without a
        // float divisor, so an integer value of 4500 gives 4. status 1 is reported as "wait", and
        // every other status as "complete".
        if (aiSubtitleSubmitData == null) return
        val statValues: MutableMap<String, String?> = mutableMapOf()
        statValues["predict_wait_time"] = (aiSubtitleSubmitData.predictCompleteTime / 1000).toString()
        statValues["task_id"] = aiSubtitleSubmitData.taskId
        statValues["submit_result"] = if (aiSubtitleSubmitData.status == 1) "wait" else "complete"
        reportSubtitleTranslate(dataHolder, sourceLanguage, translateLanguage, statValues)
    }

    fun reportTranslateFail(
        dataHolder: PlayerStats?,
        sourceLanguage: String,
        translateLanguage: String,
        errorCode: Int,
        errMsg: String
    ) {
        // There is no null check here; reportSubtitleTranslate returns on a null holder.
        val statValues: MutableMap<String, String?> = mutableMapOf()
        statValues["submit_result"] = "failed"
        statValues["error_code"] = errorCode.toString()
        statValues["error_msg"] = errMsg
        reportSubtitleTranslate(dataHolder, sourceLanguage, translateLanguage, statValues)
    }

    fun reportSourceLanguageSelect(dataHolder: PlayerStats?, isReselect: Boolean, sourceLanguage: String?) {
        // A null source language is stored as a null value.
        if (dataHolder == null) return
        val statValues = buildBaseParams(dataHolder)
        statValues["source_entry"] = if (isReselect) "reselect" else "first"
        statValues["source_language"] = sourceLanguage
        StatDispatcher.instance.sendEvent(UtEventIds.SOURCE_LANGUAGE_SELECT, statValues)
    }

    fun reportAiSubtitleGenerate(
        dataHolder: PlayerStats?,
        subtitleInfo: SubtitleInfo?,
        success: Boolean,
        sourceService: String,
        errMsg: String,
        errorCode: Int
    ) {
        if (dataHolder == null) return
        // user_wait_time is in seconds since the subtitle's loadStartTime: 10000 to 13500 gives
        // "3.5". The language, wait, show type and task keys come only from aiInfo.
        // subtitles_status stays "monolingual" unless aiInfo.bilingual is 1.
        val statValues = buildBaseParams(dataHolder)
        val duration = ((Clock2.get().now() - (subtitleInfo?.loadStartTime ?: 0L)) / 1000f).toString()
        var bilingual = "monolingual"
        subtitleInfo?.aiInfo?.let { aiInfo ->
            statValues["source_language"] = aiInfo.sourceLanguage
            statValues["translate_language"] = aiInfo.translateLanguage
            if (aiInfo.bilingual == 1) bilingual = "bilingual"
            statValues["predict_wait_time"] = (aiInfo.predictWaitTime / 1000f).toString()
            statValues["show_type"] = aiInfo.showType
            statValues["task_id"] = aiInfo.taskId
        }
        statValues["subtitles_status"] = bilingual
        statValues["user_wait_time"] = duration
        statValues["task_success"] = if (success) "1" else "0"
        if (errMsg.isNotEmpty()) statValues["error_msg"] = errMsg
        statValues["source_service"] = sourceService
        statValues["generation_by"] = "first_generation"
        statValues["error_code"] = errorCode.toString()
        StatDispatcher.instance.sendWithCategory(19999, UtEventIds.AI_SUBTITLE_GENERATE, statValues)
    }

    /**
     * A realtime (ASR) subtitle was opened or failed, reported as an AI subtitle generation of the
     * realtime source: [generationBy] is how it was started ("hand" for the user), [elapsedTime]
     * the wait in ms.
     */
    fun reportSubtitleEvent(
        dataHolder: PlayerStats?,
        config: RealtimeSubtitleConfig,
        success: Boolean,
        generationBy: String,
        elapsedTime: Long,
        generation_entry: String = "",
        error_message: String = "",
        error_code: Int = 0,
    ) {
        if (dataHolder == null) return
        // Uses the same event as reportAiSubtitleGenerate, with source_service fixed to
        // "realtime". Example: an elapsed 1200 ms gives "1.2". error_msg is added only when
        // non-empty.
        val statValues = buildBaseParams(dataHolder)
        statValues["source_language"] = config.language
        statValues["translate_language"] = config.targetLanguage
        statValues["user_wait_time"] = (elapsedTime / 1000f).toString()
        statValues["task_success"] = if (success) "1" else "0"
        if (error_message.isNotEmpty()) statValues["error_msg"] = error_message
        statValues["source_service"] = "realtime"
        statValues["generation_by"] = generationBy
        statValues["generation_entry"] = generation_entry
        statValues["error_code"] = error_code.toString()
        StatDispatcher.instance.sendWithCategory(19999, UtEventIds.AI_SUBTITLE_GENERATE, statValues)
    }

    fun reportSubtitleLoad(dataHolder: PlayerStats?, subtitleInfo: SubtitleInfo, success: Boolean, failReason: String) {
        // load_time is whole seconds from integer division: 2900 ms gives "2". Without a load
        // start it is "0". Subtitle stats are added before subtitle_type and external_source, so
        // those two override any same keys. Type 4 maps to "ai" here.
        if (dataHolder == null) return
        val statValues = buildBaseParams(dataHolder)
        statValues["load_result"] = if (success) "success" else "fail"
        if (subtitleInfo.loadStartTime > 0L) {
            statValues["load_time"] = ((Clock2.get().now() - subtitleInfo.loadStartTime) / 1000).toString()
        } else {
            statValues["load_time"] = "0"
        }
        statValues["fail_reason"] = failReason
        statValues.putAll(dataHolder.itemStat.getSubtitleStats(subtitleInfo))
        statValues["subtitle_type"] = when (subtitleInfo.subtitleType) {
            1 -> "inline"
            3 -> "external"
            4 -> "ai"
            else -> "null"
        }
        statValues["external_source"] = "null"
        if (subtitleInfo.subtitleType == 3) {
            statValues["external_source"] = when (ImportSubtitleType.fromValue(subtitleInfo.importFrom)) {
                ImportSubtitleType.CloudDrive -> if (subtitleInfo.isUserAdd) "drive_import" else "drive_match"
                ImportSubtitleType.CloudDriveDownload -> "drivedownload"
                ImportSubtitleType.WebDownload -> "webdownload"
                ImportSubtitleType.FileManager -> "phone"
            }
        }
        StatDispatcher.instance.sendWithCategory(19999, UtEventIds.SUBTITLE_LOAD, statValues)
    }

    fun reportSubtitleCount(totalCount: Int, subtitleNameList: String?, videoTitle: String?) {
        // Carries only these three keys, with no base params.
        val statValues: MutableMap<String, String?> = mutableMapOf()
        statValues["subtitle_count"] = totalCount.toString()
        statValues["video_title"] = videoTitle
        statValues["subtitle_name_list"] = subtitleNameList
        StatDispatcher.instance.sendWithCategory(19999, UtEventIds.SUBTITLE_COUNT, statValues)
    }

    fun reportSubtitleAlpha(dataHolder: PlayerStats?, alpha: Float) {
        // The alpha is scaled to a percentage and truncated: 0.35 gives 35.
        if (dataHolder == null) return
        val statValues = buildBaseParams(dataHolder)
        statValues.putAll(dataHolder.itemStat.getBaseStats())
        statValues["subtitle_alpha"] = (alpha * 100).toInt().toString()
        StatDispatcher.instance.sendEvent(UtEventIds.PLAY.subtitleAlpha(), statValues)
    }

    fun reportSubtitleTextSize(dataHolder: PlayerStats?, size: Int) {
        // Sizes 16, 18, 20 and 24 map to 0 through 3. Any other size, such as 22, maps to 1, the
        // same as 18.
        if (dataHolder == null) return
        val statValues = buildBaseParams(dataHolder)
        statValues.putAll(dataHolder.itemStat.getBaseStats())
        val sizeVal = when (size) {
            16 -> 0
            18 -> 1
            20 -> 2
            24 -> 3
            else -> 1
        }
        statValues["text_size"] = sizeVal.toString()
        StatDispatcher.instance.sendEvent(UtEventIds.PLAY.subtitleTextSize(), statValues)
    }

    // ============================================================
    // 清晰度/码率统计
    // ============================================================

    fun reportResolutionClick(dataHolder: PlayerStats?, resolution: Resolution) {
        // definition becomes "16" when smart quality is selected; otherwise it is the resolution's
        // own definition.
        if (dataHolder == null) return
        val statValues = buildBaseParams(dataHolder)
        val smartState = (dataHolder.itemStat.store?.state?.value as? CloudPlayerItemState)?.smartQualityState
        val definitionValue = if (smartState != null && smartState.isSelected) "16" else resolution.statDefinition().toString()
        statValues["definition"] = definitionValue
        statValues["resolution_name"] = resolution.getStatName()
        statValues.putAll(buildResolutionParams(dataHolder))
        StatDispatcher.instance.sendEvent(UtEventIds.RESOLUTION_CLICK, statValues)
    }

    /**
     * Uses the same values as the click event, but is sent immediately as the show event.
     */
    fun reportResolutionShow(dataHolder: PlayerStats?, resolution: Resolution) {
        if (dataHolder == null) return
        val statValues = buildBaseParams(dataHolder)
        val smartState = (dataHolder.itemStat.store?.state?.value as? CloudPlayerItemState)?.smartQualityState
        val definitionValue = if (smartState != null && smartState.isSelected) "16" else resolution.statDefinition().toString()
        statValues["definition"] = definitionValue
        statValues["resolution_name"] = resolution.getStatName()
        statValues.putAll(buildResolutionParams(dataHolder))
        StatDispatcher.instance.sendImmediate(UtEventIds.RESOLUTION_SHOW, statValues)
    }

    fun reportResolutionChange(
        dataHolder: PlayerStats?,
        curResolution: Resolution,
        switchResolution: Resolution,
        isGuest: Boolean = false,
        autoSource: String = "resolution_panel"
    ) {
        // resolution_name is "auto" while smart quality is selected. The result is chosen in
        // order: a guest gives "guest_fail". A smart resolution gives "success" when smart streams
        // exist, else "streams_invalid". A raw or successfully transcoded resolution, or one with
        // a url, gives "success" when it has a url, is accessible or has the free_limit or
        // raw_coupon right, else "paypanel". Anything else gives "trans_fail". Example:
        // transStatus "success", no url, not accessible, right "svip" gives "paypanel".
        if (dataHolder == null) return
        val statValues = buildBaseParams(dataHolder)
        statValues["resolution_change_hasurl"] = if (switchResolution.videoInfo?.url?.isNotEmpty() == true) "1" else "0"
        statValues["resolution_change_name"] = switchResolution.getStatName()
        statValues["resolution_change_right"] = switchResolution.right
        statValues["resolution_change_trans_status"] = switchResolution.transStatus
        val smartState = (dataHolder.itemStat.store?.state?.value as? CloudPlayerItemState)?.smartQualityState
        val previousValue = if (smartState != null && smartState.isSelected) "auto" else curResolution.getStatName()
        statValues["resolution_name"] = previousValue
        statValues["auto_source"] = autoSource
        statValues["auto_preference"] = CloudVideoConfig.mobilePreferMode.toStat()
        val changeResult = if (isGuest) {
            "guest_fail"
        } else if (SmartStreamUtil.isSmartResolution(switchResolution)) {
            val smartQualities = SmartStreamUtil.toSmartStreams((dataHolder.itemStat.store?.state?.value as? CloudPlayerItemState)?.playInfo?.videoList)
            if (smartQualities.isNotEmpty()) "success" else "streams_invalid"
        } else if (switchResolution.transStatus == "raw" || switchResolution.transStatus == "success" || !switchResolution.videoInfo?.url.isNullOrEmpty()) {
            if (switchResolution.videoInfo?.url.isNullOrEmpty().not() || switchResolution.accessAble || switchResolution.right == "free_limit" || switchResolution.right == "raw_coupon") {
                "success"
            } else {
                "paypanel"
            }
        } else {
            "trans_fail"
        }
        statValues["resolution_change_result"] = changeResult
        statValues.putAll(buildResolutionParams(dataHolder))
        StatDispatcher.instance.sendEvent(UtEventIds.RESOLUTION_CHANGE, statValues)
    }

    fun reportQualityInfo(dataHolder: PlayerStats?) {
        // Sends only the base and resolution params.
        if (dataHolder == null) return
        val statValues = buildBaseParams(dataHolder)
        statValues.putAll(buildResolutionParams(dataHolder))
        StatDispatcher.instance.sendEvent(UtEventIds.QUALITY_INFO, statValues)
    }

    fun reportDefinitionClick(dataHolder: PlayerStats?, resolution: Resolution) {
        // Unlike the resolution click, definition is always the resolution's own value, with no
        // smart-quality override.
        if (dataHolder == null) return
        val statValues = buildBaseParams(dataHolder)
        statValues["definition"] = resolution.statDefinition().toString()
        statValues["resolution_name"] = resolution.getStatName()
        statValues.putAll(buildResolutionParams(dataHolder))
        StatDispatcher.instance.sendEvent(UtEventIds.DEFINITION_CLICK, statValues)
    }

    fun reportDefinitionShow(dataHolder: PlayerStats?, resolution: Resolution) {
        // The same values as the definition click, sent immediately.
        if (dataHolder == null) return
        val statValues = buildBaseParams(dataHolder)
        statValues["definition"] = resolution.statDefinition().toString()
        statValues["resolution_name"] = resolution.getStatName()
        statValues.putAll(buildResolutionParams(dataHolder))
        StatDispatcher.instance.sendImmediate(UtEventIds.DEFINITION_SHOW, statValues)
    }

    fun reportDefinitionSelect(dataHolder: PlayerStats?, resolution: Resolution) {
        // The same values as the definition click, sent under the select event.
        if (dataHolder == null) return
        val statValues = buildBaseParams(dataHolder)
        statValues["definition"] = resolution.statDefinition().toString()
        statValues["resolution_name"] = resolution.getStatName()
        statValues.putAll(buildResolutionParams(dataHolder))
        StatDispatcher.instance.sendEvent(UtEventIds.DEFINITION_SELECT, statValues)
    }

    fun reportAutoPreference(dataHolder: PlayerStats?, autoPref: String) {
        // The caller's preference string is sent as is, not the configured one.
        if (dataHolder == null) return
        val statValues = buildBaseParams(dataHolder)
        statValues["auto_preference"] = autoPref
        statValues.putAll(buildResolutionParams(dataHolder))
        StatDispatcher.instance.sendEvent(UtEventIds.AUTO_PREFERENCE, statValues)
    }

    fun reportAutoPreferenceShow(dataHolder: PlayerStats?) {
        // Shows the configured preference, sent immediately under the same event id as
        // reportAutoPreference.
        if (dataHolder == null) return
        val statValues = buildBaseParams(dataHolder)
        statValues["auto_preference"] = CloudVideoConfig.mobilePreferMode.toStat()
        statValues.putAll(buildResolutionParams(dataHolder))
        StatDispatcher.instance.sendImmediate(UtEventIds.AUTO_PREFERENCE, statValues)
    }

    // ============================================================
    // Apollo监听上报
    // ============================================================

    fun reportApolloStat(data: Map<String, String>, isPlaying: Boolean) {
        // No event is sent unless a record is found for one of the ids. The incoming data is
        // copied first, then base and resolution params from the record's stored state overwrite
        // any shared keys.
        val statKey = findStatKey(data)
        if (statKey.isNullOrEmpty()) return
        val record = statRecords[statKey] ?: return
        val statValues = mutableMapOf<String, String?>()
        statValues.putAll(data)
        val state = record.state
        if (state != null) {
            statValues.putAll(buildBaseParams(state))
            statValues.putAll(buildResolutionParams(state))
        }
        var preloadTs = -1L
        var activeTs = -1L
        // The value sent as seek_pre_active_tms is active minus start, and the one sent as
        // seek_pre_ready_tms is ready minus start. Each is -1 when that stage was not reached or
        // no preview started.
        if (record.seekPreviewStartTime > 0L) {
            preloadTs = if (record.seekPreviewActiveTime > 0L) record.seekPreviewActiveTime - record.seekPreviewStartTime else -1L
            activeTs = if (record.seekPreviewReadyTime > 0L) record.seekPreviewReadyTime - record.seekPreviewStartTime else -1L
        }
        if (CloudVideoConfig.experimentMode.isEntryVisible && state != null) {
            val itemState = state.itemStat?.store?.state?.value as? CloudPlayerItemState
            if (itemState != null) {
                statValues["auto_quality"] = if (itemState.smartQualityState.isSelected) "1" else "0"
                statValues["auto_preference"] = CloudVideoConfig.mobilePreferMode.toStat()
            }
        }
        statValues["seek_pre_enable"] = if (record.seekPreviewEnabled) "1" else "0"
        statValues["seek_pre_active"] = if (record.seekPreviewActive) "1" else "0"
        statValues["seek_pre_ready"] = if (record.seekPreviewReady) "1" else "0"
        statValues["seek_pre_shown"] = if (record.seekPreviewShown) "1" else "0"
        statValues["seek_pre_active_tms"] = preloadTs.toString()
        statValues["seek_pre_ready_tms"] = activeTs.toString()
        val bType = statValues["b_type"]
        val loadT3 = statValues["an_t3"]
        val b_t3_loading = statValues["b_t3_loading"]
        // For cloud-drive items, if b_t3_loading is present, or an_t3 is missing, custom_offset is
        // added to b_t3_loading when both parse as integers: 800 and 150 give "950". Otherwise,
        // with no loading value but an an_t3 present, an_t3 is copied over: "1200" gives "1200".
        if (bType == BType.CLOUD_DRIVE.toString()) {
            if (!b_t3_loading.isNullOrEmpty() || loadT3.isNullOrEmpty()) {
                val offset = statValues["custom_offset"]?.toIntOrNull()
                val loadingValue = b_t3_loading?.toIntOrNull()
                if (offset != null && loadingValue != null) {
                    statValues["b_t3_loading"] = (loadingValue + offset).toString()
                }
            } else {
                statValues["b_t3_loading"] = loadT3
            }
        }
        // mem_type and user_type both carry the cache helper's user type.
        val cacheHelper = CacheKeyHelper.instance
        statValues["mem_type"] = cacheHelper.userType
        statValues["user_type"] = cacheHelper.userType
        val pageState = state?.pageStat?.store?.state?.value as? CloudPlayerPageState
        // auto_swipeup is added only in the backup-series play-list scene, and only when the page
        // is a backup-series player.
        if (pageState != null && pageState.playListScene == RepositoryFactory.PlayListScene.BACK_UP_SERIES) {
            if (CloudPlayerHelper.isBackupSeriesPlayer(pageState)) {
                statValues["auto_swipeup"] = if (pageState.backupSeriesAutoSwipeUp) "on" else "off"
            }
        }
        val audioEffect = (state?.itemStat?.store?.state?.value as? CloudPlayerItemState)?.audioState?.audioEffect
        statValues["sound"] = audioEffectName(audioEffect)
        // Debug log of the timing keys of this report, including the final b_t3_loading.
        DelegatingLogger.instance.debug("KmpVideoUtStatHelper", "fixUserLoadingT3IfEmpty: title-${statValues["an_title"]}, bstype-${statValues["b_stype"]}, bfrom-${statValues["b_from"]}, an_mp_sc-${statValues["an_mp_sc"]}, anT1-${statValues["an_t1"]}, anT2-${statValues["an_t2"]}, anT3-${statValues["an_t3"]}, anT3ED-${statValues["an_t3_ed"]}, loadingT3-${statValues["b_t3_loading"]}, aDecoder-${statValues["a_decoder"]},an_adjust_bt_offset-${statValues["an_adjust_bt_offset"]},custom_offset-${statValues["custom_offset"]},a_preload-${statValues["a_preload"]}, anPlayDur-${statValues["an_play_dur"]},an_seek_av_dur-${statValues["an_seek_av_dur"]},pstart_guide_dur-${statValues["pstart_guide_dur"]}")
        // The same playFrom gate as the heartbeat: unless the CMS flag is on, these items send
        // neither this event nor a play duration.
        if (!CMSService.getParamBoolean("cd_qk_player_prepare_play_stat_enable", false) && state != null) {
            val itemState = state.itemStat?.store?.state?.value as? CloudPlayerItemState
            if (itemState != null && itemState.playFrom == 100001) return
        }
        StatDispatcher.instance.sendCustom("", 12009, "apollo_stat", "", "", "", statValues)
        // reset=false removes the playDurations entry after sending, so the next report's delta
        // starts from 0.
        if (isPlaying) {
            accumulatePlayDuration(statKey, statValues, false)
        }
    }

    // ============================================================
    // 内部工具方法
    // ============================================================

    fun recordPlaybackPause(data: PlayerStats) {
        // Closes the open buffer interval: ignored before prepare or when no buffer is open.
        // Example: a buffer started at 40000 and closed at 40600 adds 600 to bufferDuration and
        // one closed interval. Seek buffers also grow the seek totals. The interval and seek flag
        // are then cleared, so the next recordBufferStart can open a new one.
        val statId = data.itemStat.getStatId().toString()
        val record = statRecords[statId] ?: return
        if (record.preparedTime <= 0L) return
        if (record.bufferStartTime <= 0L) return
        val pauseDuration = Clock2.get().now() - record.bufferStartTime
        record.bufferEndCount += 1L
        record.bufferDuration += pauseDuration
        if (record.seekBuffering) {
            record.seekBufferEndCount += 1L
            record.seekBufferDuration += pauseDuration
        }
        record.bufferStartTime = 0L
        record.seekBuffering = false
    }

    fun buildBaseParams(dataHolder: PlayerStats?): MutableMap<String, String?> {
        // Each call returns a new map, so callers can add keys freely. Later sources overwrite
        // earlier ones on the same key: cache base params, then page headers, then item extra
        // stats, then header-provider headers. A null holder yields only the cache base params.
        val values = mutableMapOf<String, String?>()
        values.putAll(CacheKeyHelper.instance.baseParams)
        if (dataHolder != null) {
            values.putAll(dataHolder.pageStat.headers)
            values.putAll(dataHolder.itemStat.getExtraStats())
            values.putAll(dataHolder.pageStat.headersProvider.headers)
        }
        return values
    }

    fun reportWithParams(dataHolder: PlayerStats?, params: Map<String, String>) {
        // The caller's params go in last, after the resolution params, so they win on any shared
        // key.
        if (dataHolder == null) return
        val statValues = buildBaseParams(dataHolder)
        statValues.putAll(buildResolutionParams(dataHolder))
        statValues.putAll(params)
        StatDispatcher.instance.sendWithCategory(19999, UtEventIds.PLAY_EXTRA, statValues)
    }

    /** The guest preview's brief (the "preview only, save to watch all" tip) was shown. */
    fun reportBriefEvent(dataHolder: PlayerStats?) {
        // Sends only the base params under the preview brief event.
        if (dataHolder == null) return
        val statValues = buildBaseParams(dataHolder)
        StatDispatcher.instance.sendEvent(UtEventIds.PREVIEW_BRIEF, statValues)
    }

    fun reportPreviewSaved(dataHolder: PlayerStats?) {
        // is_saved is "1" when the item holds preview save data. The page stat may then send a
        // page show event too.
        if (dataHolder == null) return
        val statValues = buildBaseParams(dataHolder)
        val hasPreview = (dataHolder.itemStat.store?.state?.value as? CloudPlayerItemState)?.videoPreviewSaveData != null
        statValues["is_saved"] = if (hasPreview) "1" else "0"
        StatDispatcher.instance.sendEvent(UtEventIds.PREVIEW_SAVED, statValues)
        reportPlayPageStat(dataHolder)
    }

    fun reportFileStat(dataHolder: PlayerStats?) {
        // Uses the file model's stats, or nothing extra when the item has no file model.
        if (dataHolder == null) return
        val statValues = buildBaseParams(dataHolder)
        val fileStat = (dataHolder.itemStat.store?.state?.value as? CloudPlayerItemState)?.fileModel?.fileStat()
        statValues.putAll(fileStat ?: mutableMapOf<String, String>())
        StatDispatcher.instance.sendEvent(UtEventIds.FILE_STAT, statValues)
    }

    fun reportFunctionClick(dataHolder: PlayerStats?, entry: String) {
        // The entry string is sent under function_position.
        if (dataHolder == null) return
        val statValues = buildBaseParams(dataHolder)
        statValues["function_position"] = entry
        StatDispatcher.instance.sendEvent(UtEventIds.FUNCTION_CLICK, statValues)
    }

    fun reportFunctionUse(dataHolder: PlayerStats?, function: String) {
        // The function name is sent unchanged under function.
        if (dataHolder == null) return
        val statValues = buildBaseParams(dataHolder)
        statValues["function"] = function
        StatDispatcher.instance.sendEvent(UtEventIds.FUNCTION_USE, statValues)
    }

    fun reportVipClick(dataHolder: PlayerStats?, item: String, isSvip: Boolean, isBizSvip: Boolean?, isBizAI: Boolean?) {
        // vip_type is "SVIP_PLUS" when isSvip, else "SVIP". dolby_click follows isBizAI and
        // aiquality_click follows isBizSvip. Each is added only when that flag is non-null.
        if (dataHolder == null) return
        val statValues = buildBaseParams(dataHolder)
        statValues["click_pos"] = item
        statValues["vip_type"] = if (isSvip) "SVIP_PLUS" else "SVIP"
        statValues["scene"] = "video"
        if (isBizAI != null) statValues["dolby_click"] = if (isBizAI) "1" else "0"
        if (isBizSvip != null) statValues["aiquality_click"] = if (isBizSvip) "1" else "0"
        StatDispatcher.instance.sendEvent(UtEventIds.VIP_CLICK, statValues)
    }

    fun reportSpeedChange(dataHolder: PlayerStats?, speed: String?) {
        // app is fixed to "in", and a null speed is sent as "1.0".
        if (dataHolder == null) return
        val statValues = buildBaseParams(dataHolder)
        statValues["app"] = "in"
        statValues["speed"] = speed ?: "1.0"
        StatDispatcher.instance.sendEvent(UtEventIds.SPEED_CHANGE, statValues)
    }

    /**
     * A long-press speed gesture started: [originalSpeed] is the gesture speed, [to] the speed
     * playback had before; [isUnlock] when the gesture unlocks a locked speed.
     */
    fun reportSpeedChange(context: PlayerStats?, originalSpeed: String?, to: String?, isUnlock: Boolean) {
        // This event has no is_succeed key; reportSpeed sends the same event with it.
        if (context == null) return
        val statValues = buildBaseParams(context)
        statValues["speed"] = originalSpeed ?: "1.0"
        statValues["from_speed"] = to ?: ""
        statValues["is_unlock"] = if (isUnlock) "1" else "0"
        StatDispatcher.instance.sendEvent(UtEventIds.longSpeedChange, statValues)
    }

    /**
     * The long-press speed lock (or unlock) from [from] to [to]: [isSucceed] false when the
     * gesture only became ready to commit, true once it was applied.
     */
    fun reportSpeed(context: PlayerStats?, from: String?, to: String?, isUnlock: Boolean, isSucceed: Boolean) {
        // A null target speed is sent as "1.0", and a null source speed as an empty string.
        if (context == null) return
        val statValues = buildBaseParams(context)
        statValues["from_speed"] = from ?: ""
        statValues["speed"] = to ?: "1.0"
        statValues["is_unlock"] = if (isUnlock) "1" else "0"
        statValues["is_succeed"] = if (isSucceed) "1" else "0"
        StatDispatcher.instance.sendEvent(UtEventIds.longSpeedChange, statValues)
    }

    fun reportSubtitleLanguageChange(newSourceLang: String, dataHolder: PlayerStats?) {
        // The previous source language comes from the last subtitle's AI info when it has any,
        // empty if that language is null. Otherwise it comes from the subtitle state's
        // aiSourceLange. Unlike reportSubtitleSwitch, an unknown previous type is reported as
        // "ai", not "null".
        if (dataHolder == null) return
        val statValues = buildBaseParams(dataHolder)
        val subtitleState = (dataHolder.itemStat.store?.state?.value as? CloudPlayerItemState)?.subtitleState
        val lastInfo = subtitleState?.lastSubtitleInfo
        val previousSourceLanguage = if (lastInfo?.aiInfo != null) {
            subtitleState?.lastSubtitleInfo?.aiInfo?.sourceLanguage ?: ""
        } else {
            subtitleState?.aiSourceLange
        }
        statValues["source_language_before"] = previousSourceLanguage
        statValues["source_language_after"] = newSourceLang
        statValues["subtitle_type_before"] = when (subtitleState?.lastSubtitleInfo?.subtitleType) {
            1 -> "inline"
            3 -> "external"
            else -> "ai"
        }
        statValues["subtitle_type_after"] = "ai"
        StatDispatcher.instance.sendEvent(UtEventIds.SUBTITLE_LANGUAGE_CHANGE, statValues)
    }

    fun reportDolbyBuyShow(dataHolder: PlayerStats?, resolution: Resolution) {
        // status is "open_ai_dolby" when AI Dolby is open in the cache helper, else "buy_svip".
        if (dataHolder == null) return
        val statValues = buildBaseParams(dataHolder)
        statValues["definition"] = resolution.statDefinition().toString()
        statValues["resolution_name"] = resolution.getStatName()
        statValues["status"] = if (CacheKeyHelper.instance.isAiDolbyOpen()) "open_ai_dolby" else "buy_svip"
        statValues.putAll(buildResolutionParams(dataHolder))
        StatDispatcher.instance.sendEvent(UtEventIds.DOLBY_BUY_SHOW, statValues)
    }

    fun reportDolbyStatus(dataHolder: PlayerStats?, resolution: Resolution) {
        // A Dolby Vision compatible resolution is reported as "opened" before the AI Dolby check.
        if (dataHolder == null) return
        val statValues = buildBaseParams(dataHolder)
        statValues["definition"] = resolution.statDefinition().toString()
        statValues["resolution_name"] = resolution.getStatName()
        statValues["status"] = if (resolution.isDolbyVisionCompat()) "opened" else (if (CacheKeyHelper.instance.isAiDolbyOpen()) "open_ai_dolby" else "buy_svip")
        statValues.putAll(buildResolutionParams(dataHolder))
        StatDispatcher.instance.sendImmediate(UtEventIds.DOLBY_STATUS, statValues)
    }

    fun reportSmoothSwitchStart(dataHolder: PlayerStats?, extra: Map<String, String>) {
        // extra goes in before the resolution params, so resolution keys win on any overlap.
        if (dataHolder == null) return
        val statValues = buildBaseParams(dataHolder)
        statValues.putAll(extra)
        statValues.putAll(buildResolutionParams(dataHolder))
        StatDispatcher.instance.sendDetail("video_smooth_switch_start", statValues)
    }

    fun reportSmoothSwitchResult(dataHolder: PlayerStats?, extra: Map<String, String>) {
        // The same merge order as the switch start, sent under the result detail event.
        if (dataHolder == null) return
        val statValues = buildBaseParams(dataHolder)
        statValues.putAll(extra)
        statValues.putAll(buildResolutionParams(dataHolder))
        StatDispatcher.instance.sendDetail("video_smooth_switch_ret", statValues)
    }

    fun reportAudioTrackClick(dataHolder: PlayerStats?, audioTrackInfoStat: Map<String, String>, clickEntry: String) {
        // The track stats are added first, then function_position from clickEntry.
        if (dataHolder == null) return
        val statValues = buildBaseParams(dataHolder)
        statValues.putAll(audioTrackInfoStat)
        statValues["function_position"] = clickEntry
        StatDispatcher.instance.sendEvent(UtEventIds.AUDIO_TRACK_CLICK, statValues)
    }

    fun reportAudioEffectChange(dataHolder: PlayerStats?, audioEffect: AudioEffect?, switchAudioEffect: AudioEffect, right: String) {
        // Reported under the resolution change event with its resolution_change keys.
        // change_result is "paypanel" when the right is "svip" and the user is neither SVIP nor
        // VIP, or when the right is "z_vip" and the user is not VIP. Otherwise it is "success": a
        // VIP who is not SVIP passes the "svip" right.
        if (dataHolder == null) return
        val statValues = buildBaseParams(dataHolder)
        statValues["resolution_change_hasurl"] = "1"
        statValues["resolution_change_name"] = switchAudioEffect.name
        statValues["resolution_change_right"] = right
        statValues["resolution_change_trans_status"] = "switchResolution.transStatus"
        statValues["resolution_name"] = audioEffect?.name
        val cacheHelper = CacheKeyHelper.instance
        val isSvip = cacheHelper.isSVip()
        val isVip = cacheHelper.isVip()
        val isSvipVipStatus = right == "svip"
        val isZvipVipStatus = right == "z_vip"
        if (isSvipVipStatus && !isSvip && !isVip) {
            statValues["change_result"] = "paypanel"
        } else {
            if (isZvipVipStatus && !isVip) {
                statValues["change_result"] = "paypanel"
            } else {
                statValues["change_result"] = "success"
            }
        }
        statValues["right"] = right
        statValues["sound"] = audioEffectName(audioEffect)
        statValues["sound_change_name"] = audioEffectName(switchAudioEffect)
        StatDispatcher.instance.sendEvent(UtEventIds.RESOLUTION_CHANGE, statValues)
    }

    private fun reportSubtitleCommon(dataHolder: PlayerStats?) {
        // Sent immediately, with the item's source stats.
        if (dataHolder == null) return
        val statValues = buildBaseParams(dataHolder)
        statValues.putAll(dataHolder.itemStat.getSourceStats())
        StatDispatcher.instance.sendImmediate(UtEventIds.SUBTITLE_COMMON, statValues)
    }

    fun reportTimerSwitch(dataHolder: PlayerStats?, item: String) {
        // file_type is fixed to "video".
        if (dataHolder == null) return
        val statValues = buildBaseParams(dataHolder)
        statValues["timer_type"] = item
        statValues["file_type"] = "video"
        StatDispatcher.instance.sendEvent(UtEventIds.PLAY.timerSwitch(), statValues)
    }

    fun reportSkipHeadTail(dataHolder: PlayerStats?, skipStartTime: Int?, skipEndTime: Int?, displayCount: Long?) {
        // A null head or tail becomes the text "null" through Kotlin's nullable toString. A null
        // display count becomes "0".
        if (dataHolder == null) return
        val statValues = buildBaseParams(dataHolder)
        statValues["head_ms"] = skipStartTime.toString()
        statValues["tail_ms"] = skipEndTime.toString()
        statValues["from"] = "more_func"
        statValues["show_time"] = displayCount?.toString() ?: "0"
        StatDispatcher.instance.sendEvent(UtEventIds.SKIP_HEAD_TAIL, statValues)
    }

    /**
     * The set-anchor (movie header) panel closed: the head and tail it held, in ms, and how long
     * it was shown.
     */
    fun statSetAnchorClose(dataHolder: PlayerStats?, head: Int?, tail: Int?, showTime: Long) {
        // Sent through StatReporter, not StatDispatcher. Null head or tail values become "null".
        if (dataHolder == null) return
        val statValues = buildBaseParams(dataHolder)
        statValues["head_ms"] = head.toString()
        statValues["tail_ms"] = tail.toString()
        statValues["from"] = "more_func"
        statValues["show_time"] = showTime.toString()
        StatReporter.instance.commitEvent(VideoToolStat.videotoolMovieHeaderPanelClose, statValues)
    }

    /** A button of the viewing-distance confirm popup: enable (true) or cancel (false). */
    /** The tip of the dolby_low resolution in the cinema panel was tapped (its guide bubble opens). */
    fun statDolbyLowClick(dataHolder: PlayerStats?) {
        // There is no null check: with a null holder, buildBaseParams yields only the cache base
        // params, and the click is still reported.
        val statValues = buildBaseParams(dataHolder)
        StatReporter.UtReporter.reportClick(VideoToolStat.videotoolDolbyLowBubble, statValues)
    }

    fun statEyeCareDistanceConfirmClick(dataHolder: PlayerStats?, confirmed: Boolean) {
        // With no null check, a null holder still reports the click, with only the cache base
        // params.
        val statValues = buildBaseParams(dataHolder)
        statValues["click_area"] = if (confirmed) "enable" else "cancel"
        StatReporter.UtReporter.reportClick(VideoToolStat.INSTANCE.popUpDistanceRight, statValues)
    }

    /** The posture block panel, or its settings button, was tapped. */
    fun reportEndStat(dataHolder: PlayerStats?) {
        // Reports a click with the base params only, even for a null holder.
        val statValues = buildBaseParams(dataHolder)
        StatReporter.UtReporter.reportClick(VideoToolStat.INSTANCE.blockPostureCorrect, statValues)
    }

    /** The settings button of the viewing-distance block panel was tapped. */
    fun reportStartStat(dataHolder: PlayerStats?) {
        // Reports a click with the base params only, even for a null holder.
        val statValues = buildBaseParams(dataHolder)
        StatReporter.UtReporter.reportClick(VideoToolStat.INSTANCE.blockDistanceRemind, statValues)
    }

    /** The upscaling switch was tapped; newState is the state it asks for. */
    fun reportUpscalingSwitch(dataHolder: PlayerStats?, newState: Boolean) {
        // Reports a click event; reportUpscaling reports an exposure of the same event id.
        if (dataHolder == null) return
        val statValues = buildBaseParams(dataHolder)
        statValues["switch_status"] = if (newState) "1" else "0"
        StatReporter.UtReporter.reportClick(VideoToolStat.videotoolUpscalingSwitch, statValues)
    }

    /** The upscaling switch was shown, in the state it is shown with. */
    fun reportUpscaling(dataHolder: PlayerStats?, isEnhanced: Boolean) {
        // Reports an exposure of the same event as the switch click, with the shown state.
        if (dataHolder == null) return
        val statValues = buildBaseParams(dataHolder)
        statValues["switch_status"] = if (isEnhanced) "1" else "0"
        StatReporter.UtReporter.reportExposure(VideoToolStat.videotoolUpscalingSwitch, statValues)
    }

    /** A switch of the eye-care panel was flipped to [isOn]; reported at once under [event]. */
    fun reportSwitchStatus(dataHolder: PlayerStats?, event: stats.StatEvent, isOn: Boolean) {
        // The event comes from the caller; a null holder still sends with the cache base params.
        val statValues = buildBaseParams(dataHolder)
        statValues["switch_status"] = if (isOn) "1" else "0"
        StatReporter.UtReporter.reportImmediately(event, statValues)
    }

    /** A viewing-time reminder interval was picked in the eye-care panel (minutes, 0 = off). */
    fun reportDuration(dataHolder: PlayerStats?, minutes: Long) {
        // The minutes are sent as given, immediately, under the time-remind event.
        val statValues = buildBaseParams(dataHolder)
        statValues["duration"] = minutes.toString()
        StatReporter.UtReporter.reportImmediately(VideoToolStat.INSTANCE.timeRemind, statValues)
    }

    /** The AI subtitle language entry (translate button) was clicked. */
    fun statTranslateClick(dataHolder: PlayerStats?) {
        // Sends only the base params.
        if (dataHolder == null) return
        val statValues = buildBaseParams(dataHolder)
        StatDispatcher.instance.sendEvent(UtEventIds.AI_LANGUAGE_ENTRY_CLICK, statValues)
    }

    /** A language was picked in the AI subtitle language panel; isDefault marks the preset one. */
    fun statSelectAILanguage(dataHolder: PlayerStats?, isDefault: Boolean, language: String) {
        if (dataHolder == null) return
        // is_default is "1" or "0" from isDefault.
        val statValues = buildBaseParams(dataHolder)
        statValues["language"] = language
        statValues["is_default"] = if (isDefault) "1" else "0"
        StatDispatcher.instance.sendEvent(UtEventIds.TRANSLATE_LANGUAGE_SELECT, statValues)
    }

    /** Reports only the subtitle state of the playing item (the common subtitle event). */
    fun reportSubtitleStateOnly(dataHolder: PlayerStats?) {
        // Delegates to the private common-subtitle report, so callers outside can reach it.
        reportSubtitleCommon(dataHolder)
    }

    // ============================================================
    // KMP 内部实现方法
    // ============================================================

    private fun createStatRecord(dataHolder: PlayerStats): StatRecord {
        // The record keeps the holder, the raw stat id and the play url at creation time. The url
        // may be null and is filled in later by reportPlayStart.
        val url = (dataHolder.itemStat.store?.state?.value as? CloudPlayerItemState)?.playUrl
        val statId = dataHolder.itemStat.getStatId()
        return StatRecord(dataHolder, statId, url)
    }

    private fun buildResolutionParams(dataHolder: PlayerStats): MutableMap<String, String?> {
        // Without a current resolution, the map is empty, and the cache extra params and
        // account-exit params are left out as well. quality is "yuancai" for a Dolby Vision
        // compatible resolution that has an origin name, the origin name otherwise, and the stat
        // name when there is no origin name. The two param sets added last override earlier keys.
        val resolution = (dataHolder.itemStat.store?.state?.value as? CloudPlayerItemState)?.currentResolution ?: return mutableMapOf()
        val values = mutableMapOf<String, String?>()
        values["quality"] = if (!resolution.originName.isNullOrEmpty()) {
            if (resolution.isDolbyVisionCompat()) "yuancai" else resolution.originName
        } else {
            resolution.getStatName()
        }
        values["quality_url"] = resolution.videoInfo?.url
        values["quality_trans"] = resolution.transStatus
        values["quality_use_ai"] = if (resolution.name == "ai") "1" else "0"
        values["supports_format"] = resolution.supportsFormat
        values["quality_is_download_url"] = if (resolution.apolloParam?.isAvailable == true) "1" else "0"
        values.putAll(CacheKeyHelper.instance.extraParams)
        values.putAll(AccountExitAction.statParams(dataHolder.itemStat.store))
        return values
    }

    private fun reportPlayPageStat(dataHolder: PlayerStats) {
        // Nothing is sent unless both the page and item states are of the expected types. A guest
        // item gets the full share set, with login_status "0" and the collection name as
        // savefolder. A non-guest item sends only when it holds preview data, with id taken from
        // its pwd_id entry.
        val state = dataHolder.pageStat.store?.state?.value as? CloudPlayerPageState ?: return
        val itemState = dataHolder.itemStat.store?.state?.value as? CloudPlayerItemState ?: return
        val statValues = buildBaseParams(dataHolder)
        val isGuest = GuestPlaybackChecker.isGuestPageAndItemGuest(state, itemState)

        if (isGuest) {
            statValues["pageentry"] = "Page_quark_video"
            statValues["file_type"] = "video"
            statValues["login_status"] = "0"
            statValues["savefolder"] = state.playTabListState.currentPlayList.collectionName
            statValues["save_type"] = "0"
            statValues["id"] = state.guestPageExtraInfo?.shareId ?: ""
            statValues["title"] = (dataHolder.itemStat.store?.state?.value as? CloudPlayerItemState)?.title
            statValues["format"] = MediaFileUtil.format((dataHolder.itemStat.store?.state?.value as? CloudPlayerItemState)?.title)
            StatDispatcher.instance.sendEvent(UtEventIds.PLAY.pageShow(), statValues)
        } else {
            val fileKey = (dataHolder.itemStat.store?.state?.value as? CloudPlayerItemState)?.videoPreviewData
            if (fileKey != null) {
                statValues["pageentry"] = "Page_quark_video"
                statValues["file_type"] = "video"
                statValues["id"] = (dataHolder.itemStat.store?.state?.value as? CloudPlayerItemState)?.videoPreviewData?.get("pwd_id")?.jsonPrimitive?.content
                statValues["title"] = (dataHolder.itemStat.store?.state?.value as? CloudPlayerItemState)?.title
                statValues["format"] = MediaFileUtil.format((dataHolder.itemStat.store?.state?.value as? CloudPlayerItemState)?.title)
                StatDispatcher.instance.sendEvent(UtEventIds.PLAY.pageShow(), statValues)
            }
        }
    }

    private fun accumulatePlayDuration(statKey: String, values: Map<String, String?>, reset: Boolean) {
        // Example: a stored 30000 and a current 45000 send 15000 and store 45000. A current 20000,
        // below the stored value, only stores 20000. A missing or non-numeric an_play_dur stores
        // and sends nothing. is_manual is "1" on the heartbeat path, where reset is true, and
        // missing keys become empty strings.
        val anPlayDur = values["an_play_dur"]
        if (anPlayDur != null) {
            val currentDur = anPlayDur.toLongOrNull()
            if (currentDur != null) {
                val lastDur = playDurations[statKey] ?: 0L
                playDurations[statKey] = currentDur
                if (currentDur > lastDur) {
                    val durValues = mutableMapOf(
                        "play_id" to statKey,
                        "an_play_dur" to (currentDur - lastDur).toString(),
                        "b_type" to (values["b_type"] ?: ""),
                        "b_stype" to (values["b_stype"] ?: ""),
                        "b_from" to (values["b_from"] ?: ""),
                        "b_module" to (values["b_module"] ?: ""),
                        "ev_ct" to (values["ev_ct"] ?: ""),
                        "user_type" to (values["user_type"] ?: ""),
                        "is_manual" to (if (reset) "1" else "0")
                    )
                    StatDispatcher.instance.sendCustom("", 19999, "video_play_dur_new", "", "", "", durValues)
                }
            }
        }
        // Runs even when nothing was sent, so the Apollo path always leaves no entry for the key.
        if (!reset) playDurations.remove(statKey)
    }

    private fun findStatKey(params: Map<String, String>): String? {
        // Splits a_ext_info on "|" and keeps parts starting with "v:", with every "v:" removed.
        // Example: "x:1|v:123|v:456" gives 123 and 456. The first id that has a record wins; with
        // none, the result is null.
        val extInfo = params["a_ext_info"]
        val statIds = mutableListOf<String>()
        if (!extInfo.isNullOrEmpty()) {
            val parts = Regex("\\|").split(extInfo, 0).dropLastWhile { it.isEmpty() }
            for (part in parts) {
                if (part.isNotEmpty() && part.startsWith("v:")) {
                    statIds.add(part.replace("v:", ""))
                }
            }
        }
        return statIds.firstOrNull { statRecords.containsKey(it) }
    }

    private fun adjustModeForOrientation(values: MutableMap<String, String?>, orientation: ScreenOrientation) {
        // Only an existing "fullscreen" or "Portrait" mode, or a play_mode of "3" or "4", is
        // rewritten to match the orientation. Landscape gives "fullscreen" and "3", portrait gives
        // "Portrait" and "4". Other values stay as they are.
        val mode = values["mode"]
        if (mode == "fullscreen" || mode == "Portrait") {
            values["mode"] = when (orientation) {
                ScreenOrientation.LANDSCAPE -> "fullscreen"
                ScreenOrientation.PORTRAIT -> "Portrait"
            }
        }
        val playMode = values["play_mode"]
        if (playMode == "3" || playMode == "4") {
            values["play_mode"] = when (orientation) {
                ScreenOrientation.LANDSCAPE -> "3"
                ScreenOrientation.PORTRAIT -> "4"
            }
        }
    }

    /**
     * Four effects have their own names; null and every other effect give "normal".
     */
    private fun audioEffectName(effect: AudioEffect?): String = when (effect) {
        AudioEffect.INTELLIGENT_VOICE -> "clear"
        AudioEffect.INTELLIGENT_BASS -> "bass"
        AudioEffect.INTELLIGENT_BINGO -> "3D"
        AudioEffect.INTELLIGENT_DOLBY -> "dolby"
        else -> "normal"
    }

    /** The stat name of a sound effect (see audioEffectName), for Java callers. */
    @JvmStatic
    fun effectStatName(effect: AudioEffect?): String = audioEffectName(effect)

    /**
     * FloatMini gives "1", FullScreen gives "3" in landscape and "4" otherwise, and FloatAudio
     * gives "5". Any other status gives "0".
     */
    private fun displayStatusToMode(status: DisplayStatus): String = when (status) {
        is DisplayStatus.FloatMini -> "1"
        is DisplayStatus.FullScreen -> if (status.orientation == ScreenOrientation.LANDSCAPE) "3" else "4"
        is DisplayStatus.FloatAudio -> "5"
        else -> "0"
    }

    /**
     * FloatLittle gives "littlewin" and FloatAudio gives "audio". Every other status gives
     * "floatmini".
     */
    private fun displayStatusScene(status: DisplayStatus): String = when (status) {
        is DisplayStatus.FloatLittle -> "littlewin"
        is DisplayStatus.FloatAudio -> "audio"
        else -> "floatmini"
    }
}
