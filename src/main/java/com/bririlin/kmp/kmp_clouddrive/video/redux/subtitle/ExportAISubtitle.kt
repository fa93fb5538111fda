/*
 * Exports an AI subtitle, either the recognised source text or a translation, to an .srt file and
 * then adds that file to the player's subtitle list. call takes a snapshot of the store state and
 * derives the task id, language, export file name and bilingual flag from it. It passes these to
 * exportSubtitle along with a TalteTiaTaskCallback. exportSubtitle takes one of three routes: poll
 * a known task, check the recognition result, or submit a translation and poll the returned task.
 * Errors post a failed AiSubtitleExportEvent and report stats, while completion posts success and
 * prepends the new subtitle through SubtitleStateReducer.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle

import com.bririlin.kmp.base.kmp_base.mvi.Middleware
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.PlayerStats
import com.bririlin.kmp.kmp_clouddrive.video.model.TalteTiaSubmitData
import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleInfo
import com.bririlin.kmp.kmp_clouddrive.video.model.getAiSourceLange
import com.bririlin.kmp.kmp_clouddrive.video.model.subtitle.AiSubtitleInfo
import com.bririlin.kmp.kmp_clouddrive.video.model.subtitle.AiSubtitleType
import com.bririlin.kmp.kmp_clouddrive.video.model.subtitle.TalteTiaCheckData
import com.bririlin.kmp.kmp_clouddrive.video.repository.CloudPlayerRepository
import com.alrivik.feature.video.stat.KmpVideoUtStatHelper
import cloudplayer.state.CloudPlayerItemStore
import logging.LogLevel2
import logging.Logger2
import subtitle4.TalteTiaController
import subtitle4.TalteTiaSubmitCallback
import subtitle4.TalteTiaTaskCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Middleware that exports an AI-generated subtitle as an .srt file.
 */
class ExportAISubtitle(val context: PlayerStats, private val subtitleInfo: AiSubtitleInfo) : Middleware<CloudPlayerItemState> {


    /**
     * Resolves the subtitle task to export and polls it until the file is written.
     * Status values: 1 = still in progress, 2 = ready, 3 = failed.
     */
    private suspend fun exportSubtitle(
        store: Store<CloudPlayerItemState>,
        realTaskId: String?,
        fid: String,
        fileName: String,
        bilingual: Int,
        info: AiSubtitleInfo,
        checkData: TalteTiaCheckData,
        language: String,
        repositoryController: TalteTiaController,
        state: CloudPlayerItemState,
        taskCallback: TalteTiaTaskCallback
    ) {
        // Held in a var so the translation callbacks below can replace it with the task id
        // returned by the server before polling.
        var taskId = realTaskId
        Logger2.info(LogLevel2.DEFAULT, "SubtitleMiddlewareAction", "exportAISubtitle  fid: " + fid + ", realTaskId: " + taskId + ".")

        // A task id is already known: poll it directly
        if (!taskId.isNullOrEmpty()) {
            // A non-empty id skips every check and submit step, so the callback receives the
            // poll's outcome directly.
            repositoryController.pollSubtitleTask(taskId, fid, fileName, bilingual, taskCallback)
            return
        }

        // Source subtitle: look up the recognition task and poll it once it is ready
        if (info.aiSubTitleType == AiSubtitleType.TYPE_SOURCE) {
            // Errors from the check are sent to taskCallback with a fallback message, so the user
            // still gets a failure event.
            val checkAiSubtitleResult =
                repositoryController.fetchCheckResult(fid, checkData, language, info.translate)
            if (!checkAiSubtitleResult.isSuccess) {
                taskCallback.onError(checkAiSubtitleResult.errorCode, checkAiSubtitleResult.errMsg ?: "导出失败")
                return
            }
            // Status 2 polls the recognition task, and statuses 1 and 3 report an error. Any other
            // value returns without calling taskCallback, so no export event is posted.
            when (checkAiSubtitleResult.data.status) {
                2 -> {
                    taskId = checkAiSubtitleResult.data.taskId
                    repositoryController.pollSubtitleTask(taskId, fid, fileName, bilingual, taskCallback)
                }
                1 -> {
                    taskCallback.onError(0, "字幕正在生成中，请稍后导出")
                }
                3 -> {
                    taskCallback.onError(checkAiSubtitleResult.errorCode, "导出失败")
                }
            }
            return
        }

        // Translated subtitle: submit a translation on top of the recognition task
        if (info.aiSubTitleType == AiSubtitleType.TYPE_TRANSLATE) {
            // Reached only when translateTaskId was null or empty. The recognition task id
            // (transferTaskId) serves as the base for a new translation submit.
            val transferTaskId = state.subtitleState.transferTaskId
            if (!transferTaskId.isNullOrEmpty()) {
                repositoryController.submitAISubtitleTranslate(
                    transferTaskId, fid, checkData, language, info.translate,
                    bilingual, false, false,
                    object : TalteTiaSubmitCallback {
                        override fun onSubmitted(tips: String, data: TalteTiaSubmitData) {
                            when (data.status) {
                                2 -> {
                                    // The submit callback runs outside this suspend function, so
                                    // polling is launched in the store's scope.
                                    store.scope.launch {
                                        taskId = data.taskId
                                        repositoryController.pollSubtitleTask(taskId, fid, fileName, bilingual, taskCallback)
                                    }
                                }
                                1 -> {
                                    taskCallback.onError(0, "字幕正在翻译中，请稍后导出")
                                }
                            }
                        }
                        // Posts the failure event and stat report itself instead of going through
                        // taskCallback. The outcome is the same, because info is the same object
                        // as subtitleInfo, but the log text differs.
                        override fun onError(errorCode: Int, errorMessage: String) {
                            Logger2.error(LogLevel2.DEFAULT, "VideoSubtitle",
                                "submitAISubtitleTranslate fail. errorCode:$errorCode, errorMessage:$errorMessage")
                            store.postEffect(AiSubtitleExportEvent(success = false, taskId = "", code = errorCode, msg = errorMessage))
                            KmpVideoUtStatHelper.reportSubtitleExport(context, info.aiSubtitleText, false, errorCode, errorMessage)
                        }
                    }
                )
                return
            }

            // No recognition task known yet: query it first
            val checkSubtitleResult =
                repositoryController.fetchCheckResult(fid, checkData, language, info.translate)
            if (!checkSubtitleResult.isSuccess) {
                taskCallback.onError(checkSubtitleResult.errorCode, checkSubtitleResult.errMsg ?: "导出失败")
                return
            }
            // The recognition task id from the check is submitted as the translation base.
            val sourceTaskId = checkSubtitleResult.data.taskId
            repositoryController.submitAISubtitleTranslate(sourceTaskId, fid, checkData, language, info.translate,
                bilingual, false, false,
                object : TalteTiaSubmitCallback {
                    override fun onSubmitted(tips: String, data: TalteTiaSubmitData) {
                        // Branches on the earlier recognition check status, not on the submit
                        // result's status. Status 2 polls the translation task id returned by the
                        // submit.
                        when (checkSubtitleResult.data.status) {
                            2 -> {
                                store.scope.launch {
                                    taskId = data.taskId
                                    repositoryController.pollSubtitleTask(taskId, fid, fileName, bilingual, taskCallback)
                                }
                            }
                            1 -> {
                                taskCallback.onError(0, "字幕正在生成中，请稍后导出")
                            }
                        }
                    }
                    override fun onError(errorCode: Int, errorMessage: String) {
                        Logger2.error(LogLevel2.DEFAULT, "VideoSubtitle",
                            "submitAISubtitleTranslate fail. errorCode:$errorCode, errorMessage:$errorMessage")
                        // Errors here go through taskCallback, which logs, posts the failed event
                        // and reports stats.
                        taskCallback.onError(errorCode, errorMessage)
                    }
                })
        }
    }

    override suspend fun call(store: Store<CloudPlayerItemState>) {
        // The cast throws ClassCastException if any other Store implementation is passed. Its
        // subtitleRepository and scope are needed below.
        val store =  store as CloudPlayerItemStore
        val repositoryController = store.subtitleRepository.taskState
        // A snapshot taken at call time. onCompleted rereads stateFlow.value later so it merges
        // with the list as it is then.
        val state = store.stateFlow.value

        val checkData = state.subtitleState.subtitleCheckAIData
        // Without check data no callback is made, so the UI gets no export event, only this log
        // line.
        if (checkData == null) {
            Logger2.error(LogLevel2.DEFAULT, "VideoSubtitle", "exportAISubtitle subtitleCheckAIData is null.")
            return
        }

        // The source type reuses transferTaskId and the translate type reuses translateTaskId.
        // Other types get an empty string, which exportSubtitle treats the same as null.
        val realTaskId: String? = when (subtitleInfo.aiSubTitleType) {
            AiSubtitleType.TYPE_SOURCE -> state.subtitleState.transferTaskId
            AiSubtitleType.TYPE_TRANSLATE -> state.subtitleState.translateTaskId
            else -> ""
        }
        val language = getAiSourceLange(store.stateFlow.value.subtitleState)
        val fid = state.fid
        // Export file name: video name without extension plus the subtitle language
        val fileName = state.fileModel?.fileName ?: ""
        // pos > 0 keeps a name that only starts with a dot whole. For example, "movie.mp4" becomes
        // "movie", "notes" stays "notes", and ".mp4" stays ".mp4".
        val pos = fileName.lastIndexOf('.')
        var modifyFileName = if (pos > 0) { fileName.substring(0, pos) } else fileName
        modifyFileName += if (subtitleInfo.aiSubTitleType == AiSubtitleType.TYPE_SOURCE) {
            TalteTiaCheckData.getLanguageName(subtitleInfo.source)
        } else {
            // A bilingual value of 0 names the file after the translation language. Any other
            // value uses the mixed name built from the source language.
            if (subtitleInfo.bilingual == 0) {
                TalteTiaCheckData.getLanguageName(subtitleInfo.translate)
            } else {
                // Bilingual subtitle
                TalteTiaCheckData.getLanguageMixName(subtitleInfo.source)
            }
        }
        // For example, "movie" plus a language name plus ".srt". A missing file model gives just
        // the language name and ".srt".
        modifyFileName += ".srt"
        val bilingual = subtitleInfo.bilingual

        // Passes the cast store and the same state snapshot, so the translate route reads
        // transferTaskId as it was at call time.
        exportSubtitle(store, realTaskId, fid, modifyFileName, bilingual, subtitleInfo, checkData, language, repositoryController, state, object : TalteTiaTaskCallback {

            override fun onError(errorCode: Int, errorMessage: String) {
                Logger2.error(LogLevel2.DEFAULT, "VideoSubtitle", "exportAISubtitle fail, errorCode: $errorCode,errorMessage: $errorMessage ")
                store.postEffect(AiSubtitleExportEvent(success = false, taskId = "", code = errorCode, msg = errorMessage))
                KmpVideoUtStatHelper.reportSubtitleExport(context, subtitleInfo.aiSubtitleText, false, errorCode, errorMessage)
            }

            // Here fid is the exported file's id and shadows the video fid, so the lookup below
            // fetches the new subtitle file.
            override fun onCompleted(fid: String, parentFid: String) {
                Logger2.info(LogLevel2.DEFAULT, "SubtitleMiddlewareAction", "exportAISubtitle success: $fid")
                // Launched so that onCompleted returns at once. The success stat below is
                // therefore reported before the delayed list update runs.
                store.scope.launch() {
                    // Give the exported file time to become available before loading it
                    delay(2000)
                    // Effects and the dispatch run on the main dispatcher.
                    withContext(Dispatchers.Main) {
                        store.postEffect(AiSubtitleExportEvent(success = true, taskId = parentFid, code = 0, msg = ""))
                        val subtitleList = CloudPlayerRepository.getSubtitleInfo(fid)
                        // A failed lookup leaves the list unchanged, although the success event
                        // was already posted. The lambda parameter shadows the class's
                        // subtitleInfo.
                        subtitleList.getOrNull()?.let { subtitleInfo ->
                            val hasExistedSubtitle = store.stateFlow.value.subtitleState.subtitleInfoList.find {
                                // Duplicates are detected by matching both fid and fileName.
                                it.fid == subtitleInfo.fid && it.fileName == subtitleInfo.fileName
                            }

                            val newSubtitleList = mutableListOf<SubtitleInfo>()
                            // Copies the current list so the dispatched state gets a new list
                            // instance and the existing list object is left unmodified.
                            newSubtitleList.addAll(store.stateFlow.value.subtitleState.subtitleInfoList)
                            // Put the exported subtitle first unless it is already listed
                            if (hasExistedSubtitle == null) {
                                newSubtitleList.add(0, subtitleInfo)
                            }
                            // The reducer receives a copy of the latest subtitle state with only
                            // the list replaced.
                            store.dispatch(SubtitleStateReducer(
                                store.stateFlow.value.subtitleState.copy(
                                    subtitleInfoList = newSubtitleList,
                                )
                            ))
                        }
                    }
                }
                // Reported immediately when the task completes, independent of whether the
                // subtitle lookup succeeds.
                KmpVideoUtStatHelper.reportSubtitleExport(context, subtitleInfo.aiSubtitleText, true, 0, "")
            }
        })
    }

}
