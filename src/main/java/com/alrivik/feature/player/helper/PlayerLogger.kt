/*
 * Builds one multi-line log entry for the player: the bracketed message and key/value pairs, then
 * instance identity hashes, the item's fid and title, the current and global resolution, the
 * smart-quality status and the resolution list. Item data comes from the layout's item store and
 * the global resolution from the page store. The text is sent at debug or info level under a fixed
 * tag.
 */
package com.alrivik.feature.player.helper

import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import com.alrivik.feature.player.clouddrvie.CDMediaPlayer
import app.log.FallbackDelegatingLogger
import app.log.Logger2

/**
 * [CDMediaPlayer] 内部统一日志工具。
 *
 * 每条日志以 `[message]` 开头，後接当前实例指针和纯状态数据（playerstore/item.value）。
 */
internal class PlayerLogger(
    private val host: CDMediaPlayer,
    private val playerStore: Store<CloudPlayerPageState>,
    tag: String,
) {
    fun log(
        message: String,
        kv: Array<out Pair<String, Any?>>,
        level: LogLevel,
        layout: CDMediaPlayer.MediaPlayerItemLayout?,
    ) {
        // With a null layout, every item-derived field below falls back to "-".
        val state = layout?.itemStore?.state?.value
        // Identity hash in hex, so separate player instances can be told apart in the log.
        val hostId = "@${Integer.toHexString(System.identityHashCode(host))}"
        val itemId = layout?.let { "@${Integer.toHexString(System.identityHashCode(it))}" } ?: "-"
        val vvId = layout?.playerVv() ?: "-"
        val fid = state?.fid?.takeIf { it.isNotEmpty() } ?: "-"
        val itemTitle = state?.title?.takeIf { it.isNotEmpty() } ?: "-"
        val resComponent = state?.currentResolution?.name ?: "-"
        // An empty global name is shown as "-", the same as null.
        val resGlobal = playerStore.state.value.globalPlaySettingState.resolutionName?.takeIf { it.isNotEmpty() } ?: "-"
        val smartQualityState = state?.smartQualityState?.let { "status=${it.status}, selected=${it.selected}" } ?: "-"
        val videoList = state?.playInfo?.videoList?.joinToString(",", transform = ResolutionNameMapper())?.let { "[$it]" } ?: "-"
        val kvText = if (kv.isEmpty()) {
            ""
        } else {
            // Pairs become "key=value" joined by spaces, e.g. (pos, 12) and (src, net) give
            // "pos=12 src=net".
            kv.joinToString(separator = " ", transform = PairFormatter())
        }
        val text = buildString {
            append('[')
            append(message)
            append(']')
            if (kvText.isNotEmpty()) {
                append(' ')
                append(kvText)
            }
            append("\n  inst")
            append(" player=").append(hostId)
            append(" item=").append(itemId)
            append(" vv=").append(vvId)
            append("\n  data fid=").append(fid).append(" title=\"").append(itemTitle).append("\"")
            append("\n  res  cur=").append(resComponent).append(" global=").append(resGlobal)
            append(" smart=").append(smartQualityState)
            append("\n  list ").append(videoList)
        }
        when (level) {
            LogLevel.DEBUG -> Logger2.d(FallbackDelegatingLogger, "CDMediaPlayer", text)
            LogLevel.INFO -> Logger2.i(FallbackDelegatingLogger, "CDMediaPlayer", text)
        }
    }

}
