/*
 * Sends analytics events for the photo preview page: an exposure when the page opens, a stay-time
 * event when it closes, and a click event for each button. Every exposure and click goes through
 * buildPageEvent for the page, stage and spm path, and through addCommonParams for the caller's
 * extras plus a fixed ev_ct tag. Stay time needs a set order: startPageExpose returns a
 * TrackPageImpl carrying the start timestamp, and that same object must later be passed to
 * reportStayTime. buildImageParams gathers per-image fields from PhotoViewJsData that callers can
 * pass in as extras.
 */
package stat

import android.os.SystemClock

import com.alrivik.business.stat.PageTracker
import com.alrivik.business.stat.StatAgent
import com.alrivik.feature.quamera.photoviewer.h5.PhotoViewJsData

import app.camera.contract.StatEvent
import app.camera.contract.StrUtil
import app.camera.contract.TrackPageImpl

import java.util.HashMap

/**
 * AI预览页埋点统计
 */
object PhotoPreviewStat {

    /**
     * All events share one page name and one final argument; only the stage string and the part
     * and action segments of the spm differ from button to button.
     */
    private fun buildPageEvent(stage: String, part: String, action: String): StatEvent {
        return StatEvent.ofWithArg(
            "Page_preview_detail",
            stage,
            StrUtil.buildSpm("a2s0k", "preview", part, action),
            "ai_mobile_pic"
        )
    }

    /**
     * Builds a fresh map, so the caller's map is not modified; ev_ct is written after the copy, so
     * an ev_ct in extra is overwritten, and a null extra gives a map holding only ev_ct.
     */
    private fun addCommonParams(extra: Map<String, String>?): Map<String, String> {
        val map = mutableMapOf<String, String>()
        extra?.let { map.putAll(it) }
        map["ev_ct"] = "ai_mobile_pic"
        return map
    }

    /**
     * 页面曝光
     */
    fun startPageExpose(extra: Map<String, String>?): TrackPageImpl {
        val event = buildPageEvent("preview_page_expose", "page", "expose")
        StatAgent.trackExpose(event, addCommonParams(extra))

        return TrackPageImpl("Page_preview_detail", "preview").apply {
            // The duration field holds the start time here, not a length; reportStayTime later
            // subtracts it from the current uptime.
            this.duration = SystemClock.uptimeMillis()
            // The referrer is whatever page the tracker reports as current at exposure time, or
            // null if there is none.
            this.referrer = PageTracker.getCurrentPage()?.pageName
            this.extrasMap = addCommonParams(extra)
        }
    }

    /**
     * 页面停留时长
     */
    fun reportStayTime(trackPage: TrackPageImpl?) {
        // A null trackPage reports nothing, so stay time is only sent when the result of
        // startPageExpose is passed in.
        trackPage?.let {
            // uptimeMillis is monotonic, so changes to the wall clock do not skew the result; for
            // example, a start of 10000 and a current value of 25000 send "15000" as the stay time
            // in milliseconds.
            val time = SystemClock.uptimeMillis() - it.duration
            // The stay time is sent as a string, and a HashMap copy of extrasMap is passed instead
            // of the map itself.
            StatAgent.trackCustomEvent(
                "Page_preview_detail",
                2001,
                it.referrer,
                "",
                time.toString(),
                StrUtil.buildSpmPath("preview", "page", "stay_time"),
                HashMap(it.extrasMap)
            )
        }
    }

    /**
     * 返回按钮点击
     */
    fun reportBackClick(extra: Map<String, String>?) {
        val event = buildPageEvent("preview_back_click", "back_btn", "click")
        StatAgent.trackClick(event, addCommonParams(extra))
    }

    /**
     * 保存按钮点击
     */
    fun reportSaveClick(extra: Map<String, String>?) {
        val event = buildPageEvent("preview_save_click", "save_btn", "click")
        StatAgent.trackClick(event, addCommonParams(extra))
    }

    /**
     * 分享按钮点击
     */
    fun reportShareClick(extra: Map<String, String>?) {
        val event = buildPageEvent("preview_share_click", "share_btn", "click")
        StatAgent.trackClick(event, addCommonParams(extra))
    }

    /**
     * AI改图（精修）按钮点击
     */
    fun reportAiEditClick(extra: Map<String, String>?) {
        val event = buildPageEvent("preview_ai_edit_click", "ai_edit_btn", "click")
        StatAgent.trackClick(event, addCommonParams(extra))
    }

    /**
     * 发布按钮点击
     */
    fun reportPublishClick(extra: Map<String, String>?) {
        val event = buildPageEvent("preview_publish_click", "publish_btn", "click")
        StatAgent.trackClick(event, addCommonParams(extra))
    }

    // ===================== 底部 Toolbar =====================

    /**
     * 不满意按钮点击
     */
    fun reportDislikeClick(extra: Map<String, String>?) {
        val event = buildPageEvent("preview_dislike_click", "toolbar_dislike_btn", "click")
        StatAgent.trackClick(event, addCommonParams(extra))
    }

    /**
     * 喜欢按钮点击
     */
    fun reportLikeClick(extra: Map<String, String>?) {
        val event = buildPageEvent("preview_like_click", "toolbar_like_btn", "click")
        StatAgent.trackClick(event, addCommonParams(extra))
    }

    /**
     * 存云盘按钮点击
     */
    fun reportSaveCloudClick(extra: Map<String, String>?) {
        val event = buildPageEvent("preview_save_cloud_click", "toolbar_savecloud_btn", "click")
        StatAgent.trackClick(event, addCommonParams(extra))
    }

    // ===================== 通用工具 =====================

    /**
     * 构建图片相关的标准埋点参数
     */
    fun buildImageParams(data: PhotoViewJsData?, imageIndex: Int): Map<String, String> {
        // Fields are added one by one, and any exception inside the try is swallowed, so the
        // returned map holds whatever was added before the failure.
        val params = mutableMapOf<String, String>()

        try {
            // 图片序号
            putIfNotNull(params, "pic_num", imageIndex.toString())

            if (data != null) {
                // getOrNull turns an out-of-range index into a null image, and the safe call does
                // the same for a null list; either way material_id and url are dropped instead of
                // throwing.
                val imageData = data.imageList?.getOrNull(imageIndex)

                // 素材 ID
                putIfNotNull(params, "material_id", imageData?.materialId)

                // traceId
                putIfNotNull(params, "trace_id", data.reqId)

                // 图片 url
                putIfNotNull(params, "url", imageData?.url)

                // 是否有参考图、参考图来源
                putIfNotNull(params, "is_refer_pic", data.hasReferPic)
                putIfNotNull(params, "refer_pic_from", data.referPicFrom)

                // 回填 req_id
                putIfNotNull(params, "req_id", data.reqId)

                // 提示词
                putIfNotNull(params, "query", data.prompt)

                // 原始 query
                putIfNotNull(params, "ori_query", data.query)

                // 润色类型
                putIfNotNull(params, "polish_type", data.polishType)

                // 风格 id
                putIfNotNull(params, "style_id", data.styleId)

                // 样式 id（规格ratio）
                putIfNotNull(params, "size_id", data.sizeId)

                // 生图来源、是否端侧生图
                putIfNotNull(params, "fp_from", data.fpFrom ?: "")
                // is_native is always written as "1" or "0", and fp_from, enter_from and both
                // template keys fall back to an empty string, so these keys are present whenever
                // data is non-null.
                putIfNotNull(params, "is_native", if (data.isNative) "1" else "0")

                // 尺寸：宽高
                val width = imageData?.width ?: 0f
                // The image from getOrNull above is reused, so an index out of range gives 0f
                // here rather than throwing.
                val height = imageData?.height ?: 0f
                // With the 0f fallback, a missing image produces the string "0.0*0.0".
                putIfNotNull(params, "picture_resolution", "${width}*${height}")

                // 入口 fp_from
                putIfNotNull(params, "enter_from", data.fpFrom ?: "")

                // 模板：从 sourceTemplateId / sourceTemplateName 获取
                putIfNotNull(params, "template_id", data.sourceTemplateId ?: "")
                putIfNotNull(params, "template_title", data.sourceTemplateName ?: "")

                // statInfo 动态字段
                params.putAll(data.statInfo)
            }
        } catch (e: Throwable) {
            // ignore
        }

        // Because statInfo is merged last, its keys replace any fixed key above with the same
        // name; with null data only pic_num is returned.
        return params
    }

    /**
     * A null value leaves the map untouched, so an earlier value for the same key survives, while
     * an empty string is still written.
     */
    fun putIfNotNull(map: MutableMap<String, String>, key: String, value: String?) {
        if (value != null) {
            map[key] = value
        }
    }
}
