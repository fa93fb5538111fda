package com.alrivik.feature.setting.developer.customize

import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.alrivik.ui.resource.ResourceUtil
import devmode.DevModeManager
import dimen.DimenUtil
import titleblock.TitleMatchResult
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * 记录标题屏蔽的判断结果
 */
object SearchResultLog {

    /**
     * Holds the seven text lines of one card, in the order onCreateViewHolder adds them.
     */
    private class LogViewHolder(
        itemView: View,
        val timeView: TextView,
        val titleView: TextView,
        val resultView: TextView,
        val videoUrlOnlyView: TextView,
        val pageUrlView: TextView,
        val preQyView: TextView,
        val txtFileView: TextView,
    ) : RecyclerView.ViewHolder(itemView)

    private class LogAdapter(
        private val records: List<LogRecord> = deduplicate()
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * Formats timestamps as hours, minutes, seconds and milliseconds, for example
         * 14:05:09.042.
         */
        private val timeFormat = SimpleDateFormat("HH:mm:ss.SSS", Locale.CHINA)

        /**
         * Builds one styled, selectable text line and appends it to the receiver. addView resolves
         * to the ViewGroup because TextView has no addView, so the order of calls sets the order
         * of the lines.
         */
        private fun ViewGroup.createCell(): TextView {
            return TextView(context).apply {
                setTextColor(ResourceUtil.getColor("text_black"))
                setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.dpToPxFloat(14f))
                val p10 = DimenUtil.dpToPx(10f)
                setPadding(p10, 0, p10, 0)
                setTextIsSelectable(true)
                addView(this)
            }
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            // Each card is a vertical LinearLayout with 10dp margins on the top and sides, 10dp
            // padding, and a gray background with 10dp corners.
            val itemView = LinearLayout(parent.context).apply {
                orientation = LinearLayout.VERTICAL
                layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply {
                    topMargin = DimenUtil.dpToPx(10f)
                    marginEnd = DimenUtil.dpToPx(10f)
                    marginStart = DimenUtil.dpToPx(10f)
                }
                val p10 = DimenUtil.dpToPx(10f)
                setPadding(p10, p10, p10, p10)
                background = GradientDrawable().apply {
                    setColor(ResourceUtil.getColor("default_button_gray"))
                    cornerRadius = ResourceUtil.dpToPxFloat(10f)
                }
            }
            return LogViewHolder(
                itemView = itemView,
                timeView = itemView.createCell(),
                titleView = itemView.createCell(),
                resultView = itemView.createCell(),
                videoUrlOnlyView = itemView.createCell(),
                pageUrlView = itemView.createCell(),
                preQyView = itemView.createCell(),
                txtFileView = itemView.createCell(),
            )
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // The cast holds because onCreateViewHolder only returns LogViewHolder.
            val viewHolder = holder as LogViewHolder
            val record = records[position]
            val result = record.result
            viewHolder.timeView.text = "时间：${timeFormat.format(record.timestamp)}"
            // Falls back to the page URL when the title is null or blank.
            viewHolder.titleView.text =
                "标题：${if (result.title.isNullOrBlank()) result.url else result.title}"

            // Status codes 3 to 8 get fixed labels, and 3 also shows the matched flag taken from a
            // series result. Any other code shows blocked, with the keyword when one is present,
            // or not blocked.
            viewHolder.resultView.text = "屏蔽结果：" + when (result.retStatus) {
                3 -> {
                    (if (result.matched) "屏蔽" else "不屏蔽") + "，复用剧集屏蔽结果"
                }
                4 -> {
                    "KY不屏蔽"
                }
                5 -> {
                    "自有业务域名不屏蔽"
                }
                6 -> {
                    "无标题屏蔽"
                }
                7 -> {
                    "pageUrl屏蔽"
                }
                8 -> {
                    "videoUrl屏蔽"
                }
                else -> {
                    if (result.matched) {
                        "屏蔽" + if (result.keyword.isNullOrBlank()) "" else "，关键词：${result.keyword}"
                    } else {
                        "不屏蔽"
                    }
                }
            }

            // Matched results use the normal text color and unmatched ones the warning color,
            // whatever the status label says.
            viewHolder.resultView.setTextColor(
                if (result.matched) {
                    ResourceUtil.getColor("text_black")
                } else {
                    ResourceUtil.getColor("default_warning")
                }
            )

            // hasExtra alone decides the yes or no on the video-link-only line.
            viewHolder.videoUrlOnlyView.text =
                if (result.hasExtra) "仅视频链接：是" else "仅视频链接：否"

            viewHolder.pageUrlView.apply {
                // The URL line is hidden when there is no URL; its text is refreshed only when it
                // is shown.
                if (result.url.isNullOrBlank()) {
                    isVisible = false
                } else {
                    viewHolder.pageUrlView.text = "pageUrl：${result.url}"
                    isVisible = true
                }
            }
            viewHolder.preQyView.apply {
                // The search text is always written, but the line is hidden when it is null or
                // blank, so a null never shows as "null".
                viewHolder.preQyView.text = "搜索词：${result.originalText}"
                isVisible = !result.originalText.isNullOrBlank()
            }
            // A null or blank extraTag shows the built-in file label instead.
            viewHolder.txtFileView.text =
                "版权文件：${if (result.extraTag.isNullOrBlank()) "内置文件" else result.extraTag}"

        }

        override fun getItemCount(): Int = records.size
    }

    private class LogRecord(
        val result: TitleMatchResult,
        val timestamp: Long = System.currentTimeMillis(),
    )

    /**
     * Only addResult appends here, and nothing in this object removes records.
     */
    private val records = ArrayList<LogRecord>()

    /**
     * 按时间倒序返回记录，并跳过与上一条结果相同的连续记录
     */
    private fun deduplicate(): List<LogRecord> {
        /**
         * Compares each record only with the last record kept, using title, matched, retStatus and
         * url; other fields such as keyword are ignored. Example: records added as A, A, B, A come
         * out as A, B, A.
         */
        var lastResult: TitleMatchResult? = null
        val arrayList = ArrayList<LogRecord>()
        records.reversed().forEach { record ->
            if ((lastResult == null)
                || (lastResult?.title != record.result.title)
                || (lastResult?.matched != record.result.matched)
                || (lastResult?.retStatus != record.result.retStatus)
                || (lastResult?.url != record.result.url)
            ) {
                arrayList.add(record)
                lastResult = record.result
            }
        }
        return arrayList
    }

    /**
     * 添加标题解析结果
     */
    fun addResult(result: TitleMatchResult) {
        // While developer mode is off, results are dropped, so nothing from that time shows up
        // even if the mode is turned on later.
        if (!DevModeManager.getInstance().isEnabled()) {
            return
        }
        // The timestamp defaults to the time of this call.
        records.add(LogRecord(result))
    }

}
