/*
 * Requests a source-language AI subtitle for the current video. It takes the source language from
 * the current subtitle state and selects an AI subtitle of type `TYPE_SOURCE`, showing the
 * in-progress tip.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.kmp_new

import com.bririlin.kmp.base.kmp_base.mvi.Middleware
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.PlayerStats
import com.bririlin.kmp.kmp_clouddrive.video.model.getAiSourceLange
import com.bririlin.kmp.kmp_clouddrive.video.model.getAiSubtitleName
import com.bririlin.kmp.kmp_clouddrive.video.model.subtitle.AiSubtitleType

/**
 * 为当前视频请求 AI 字幕：以当前识别语言生成原文字幕。没有可用的识别语言（检查数据未返回）时不发起。
 */
class RequestAISubtitle(private val context: PlayerStats) : Middleware<CloudPlayerItemState> {
    /**
     * Both the language and the subtitle name are read from the same state snapshot.
     */
    override suspend fun call(store: Store<CloudPlayerItemState>) {
        val subtitleState = store.currentState().subtitleState
        // An empty result means no source language is known yet.
        val source = getAiSourceLange(subtitleState)
        // Nothing is requested without a source language.
        if (source.isEmpty()) return
        // Called with an empty translate language and bilingual 0, because a source subtitle has
        // no translation.
        store.dispatchSuspend(
            SelectAISubtitle(
                context, source, "", 0,
                "AI字幕生成中", getAiSubtitleName(subtitleState), AiSubtitleType.TYPE_SOURCE,
            )
        )
    }
}
