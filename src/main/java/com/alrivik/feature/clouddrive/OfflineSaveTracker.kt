/*
 * Records tracing spans for offline cloud saves: one when a save is forbidden after title
 * matching, and one with the outcome of a save. Both kinds are children of a single root span that
 * the constructor creates. Each report gets its own random trace id. The switch is read lazily,
 * and when it is off no tracer or root span exists and both report methods return at once, so that
 * check has to stay ahead of every `tracer!!`. Attributes go into numbered `dim_N` slots whose
 * meaning differs between the two span kinds.
 */
package com.alrivik.feature.clouddrive

import android.os.SystemClock
import com.efs.tracing.SpanBuilder
import com.efs.tracing.SpanStatus
import com.efs.tracing.TraceSpan
import com.efs.tracing.Tracer
import com.alrivik.feature.account.AccountManager
import com.alrivik.feature.clouddrive.member.MemberModel
import com.alrivik.feature.clouddrive.reporter.PlayResourceReporter
import com.alrivik.feature.trace.TraceFactory
import com.alrivik.feature.video.player.PlayerCallBackData
import com.ucweb.common.util.network.URLUtil
import hostclass.UrlClassifier
import weburl.UrlUtils
import titleblock.TitleMatchResult
import cloudsave.SaveRecord
import java.util.UUID

class OfflineSaveTracker {
    /**
     * Lazy evaluates the switch at most once, on its first read in init, so it stays fixed for
     * this tracker's lifetime.
     */
    private val enabled = lazy(OfflineSaveTraceSwitch())
    private var tracer: Tracer? = null
    private var rootSpan: TraceSpan? = null

    init {
        if (enabled.value) {
            tracer = TraceFactory.createTracer("cloud_webview_offline_save", 1.0, "")
            // The root span is ended right away; it only serves as the parent that later report
            // spans attach to.
            rootSpan = SpanBuilder("init", tracer!!).build()
            rootSpan!!.end()
        }
    }

    fun reportSaveForbid(playerData: PlayerCallBackData, result: TitleMatchResult) {
        if (!enabled.value) {
            return
        }
        // A fresh UUID per report means sibling spans share the root parent but never a trace id.
        val traceId = UUID.randomUUID().toString()
        val builder = SpanBuilder("span_cloud_save_forbid", tracer!!)
        builder.setParent(rootSpan)
        builder.setTraceId(traceId)
        val span = builder.build()
        val videoUrl = playerData.videoUrl()
        span.setAttribute("dim_0", AccountManager.getInstance().getUid())
        span.setAttribute("dim_1", videoUrl)
        span.setAttribute("dim_2", playerData.pageUrl())
        span.setAttribute("dim_3", playerData.videoTitle())
        span.setAttribute("dim_4", playerData.pageTitle())
        span.setAttribute("dim_5", result.keyword)
        // hasExtra wins over retStatus, so hasExtra true with retStatus 7 gives "video_url_only".
        // Any status other than 3, 6, 7 or 8 reports "matched".
        val statsMark = when {
            result.hasExtra -> "video_url_only"
            result.retStatus == 3 -> "episode"
            result.retStatus == 6 -> "title_delay"
            result.retStatus == 7 -> "page_url_block"
            result.retStatus == 8 -> "video_url_block"
            else -> "matched"
        }
        span.setAttribute("dim_6", statsMark)
        span.setAttribute("dim_7", MemberModel.getInstance().memberType)

        var videoType: String? = null
        // The content type is cached in the player's extras. The first report classifies the video
        // URL and stores the result, and later reports on the same player data reuse it without
        // classifying again.
        var extras: HashMap<String, String> = playerData.extras() as HashMap<String, String>
        if (extras.containsKey("web_video_content_type")) {
            videoType = extras["web_video_content_type"]
        } else {
            videoType = UrlClassifier.classify(playerData.videoUrl())
            playerData.putExtra("web_video_content_type", videoType)
        }
        // A null classification is reported as "Unknown".
        span.setAttribute("dim_8", videoType ?: "Unknown")

        val host = URLUtil.getHost(playerData.pageUrl())
        // dim_9 gets the normalized full video URL when it looks like a URL, otherwise only its
        // host. dim_10 always carries the page host.
        span.setAttribute(
            "dim_9",
            if (UrlUtils.isUrlLike(videoUrl)) UrlUtils.normalizeUrl(videoUrl) else URLUtil.getHost(videoUrl)
        )
        span.setAttribute("dim_10", host)
        span.end()
    }

    fun reportSaveResult(record: SaveRecord, statInfo: Map<String, String>) {
        if (!enabled.value) {
            return
        }
        val traceId = UUID.randomUUID().toString()
        val builder = SpanBuilder("span_cloud_offline_save_result", tracer!!)
        builder.setParent(rootSpan)
        builder.setTraceId(traceId)
        val span = builder.build()
        // Status is ok only when result_code is exactly "1"; a missing key or any other value
        // marks the span as an error.
        span.setStatus(
            when (statInfo["result_code"]) {
                "1" -> SpanStatus.SpanStatusCode.ok
                else -> SpanStatus.SpanStatusCode.error
            }, ""
        )

        val extras = record.extras as HashMap<String, String>
        val pageUrl = extras["page_url"]

        span.setAttribute("dim_0", AccountManager.getInstance().getUid())
        span.setAttribute("dim_1", record.resourceId)
        span.setAttribute("dim_2", pageUrl)
        span.setAttribute("dim_3", record.title)
        span.setAttribute("dim_4", record.sourceType)
        span.setAttribute("dim_5", statInfo["fail_code"])
        span.setAttribute("dim_6", statInfo["fail_msg"])
        span.setAttribute("dim_7", statInfo["fail_type"])
        span.setAttribute("dim_8", MemberModel.getInstance().getMemberType())
        val resResult = PlayResourceReporter.getInstance().getResourceInfo(record.resourceId)
        // dim_9 encodes the resource lookup as 1 for present and savable, 0 for present but not
        // savable, and 2 when no info exists.
        span.setAttribute(
            "dim_9",
            if (resResult.isPresent) {
                if (resResult.isSavable) 1 else 0
            } else {
                2
            }
        )
        span.setAttribute("dim_10", record.sourceUrl)

        // Duration in milliseconds on the elapsedRealtime clock, so record.startTime must come
        // from that same clock for the difference to mean anything.
        span.setAttribute("indavg_0", SystemClock.elapsedRealtime() - record.startTime)
        span.setAttribute("taskId", record.taskId)
        span.end()
    }
}
