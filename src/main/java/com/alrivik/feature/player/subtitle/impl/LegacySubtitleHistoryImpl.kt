/*
 * Implements SubtitleHistoryStore by forwarding path, record, progress and info writes to
 * AddIconLazy, while clearing history edits the persisted submit-record map in KeyValueStore
 * directly. Progress, clear and info updates lock on the AddIconLazy object, so they run one at a
 * time with each other; the path and record setters call through without that lock.
 */
package com.alrivik.feature.player.subtitle.impl

import com.alibaba.fastjson.JSON
import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleHistoryData
import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleInfo
import com.bririlin.kmp.kmp_clouddrive.video.model.VideoImportSubtitleData
import com.uc.sdk.ulog.ULog

import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString

import subtitle.AddIconLazy

import hg.JsonProvider

import fv2.KeyValueStore

import subtitle4.SubtitleHistoryStore

@Deprecated(message = "kmp全量后废弃，use SubtitleHistoryServiceImpl instead")
class LegacySubtitleHistoryImpl : SubtitleHistoryStore {
    override fun setSubtitleLanguage(subtitleFid: String, filepath: String) {
        AddIconLazy.saveSubtitleFilePath(subtitleFid, filepath)
    }

    override fun saveSubtitleRecord(videoFid: String, status: String?, filepath: String) {
        AddIconLazy.saveVideoSubtitleFile(videoFid, status, filepath)
    }

    override fun saveSubtitleProgress(fid: String, progress: Int, transProgress: Int) {
        synchronized(AddIconLazy) {
            // The progress value is stored as subtitleIndex and transProgress as subtitleType.
            AddIconLazy.updateHistory(fid, subtitleIndex = progress, subtitleType = transProgress)
        }
    }

    override fun clearSubtitleHistory(fid: String) {
        synchronized(AddIconLazy) {
            try {
                ULog.d("VideoSubtitle", "remove subtitle history $fid")
                // The stored value is one JSON object mapping a video fid to an encoded
                // SubtitleHistoryData string; the "{}" default makes a missing key parse to an
                // empty object, so containsKey is false and nothing is written.
                val jsonString = KeyValueStore.getString("video_subtitle_ai_submit_record_new", "{}")
                val addSubmitRecord = JSON.parseObject(jsonString)
                if (addSubmitRecord != null && addSubmitRecord.containsKey(fid)) {
                    val recordJson = addSubmitRecord.getString(fid)
                    // An entry that fails to decode becomes null and is left unchanged instead of
                    // aborting.
                    val history = runCatching {
                        JsonProvider.get().decodeFromString<SubtitleHistoryData>(recordJson)
                    }.getOrNull()
                    if (history != null) {
                        // Only taskId, subtitleFid and subtitleIndex are reset; the entry's other
                        // fields survive, and the whole map is re-serialized and written back.
                        history.taskId = null
                        history.subtitleFid = null
                        history.subtitleIndex = null
                        addSubmitRecord[fid] = JsonProvider.get().encodeToString(history)
                        KeyValueStore.putString("video_subtitle_ai_submit_record_new", addSubmitRecord.toString())
                    }
                }
            } catch (e: Exception) {
                // Any parse or store exception is logged and swallowed, so the caller sees no
                // error.
                ULog.e("VideoSubtitleHistory", "pares Submit Record failed", e)
            }
        }
    }

    override fun saveSubtitleInfo(fid: String, info: SubtitleInfo) {
        synchronized(AddIconLazy) {
            // A blank fid skips the update entirely.
            if (fid.isNotBlank()) {
                var videoImportData: VideoImportSubtitleData? = null
                // Only user-added subtitles carry import file data
                if (info.isUserAdd) {
                    videoImportData = VideoImportSubtitleData()
                    // A user-added info with a null fid throws here, before updateHistory, so
                    // nothing is saved.
                    videoImportData.fid = info.fid!!
                    videoImportData.fileName = info.fileName
                    videoImportData.size = info.size
                }
                AddIconLazy.updateHistory(
                    fid,
                    subtitleFid = info.fid,
                    importData = videoImportData,
                    subtitleType = info.subtitleType,
                    fileName = info.fileName
                )
            }
        }
    }
}
