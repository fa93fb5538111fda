/*
 * Reports comment-panel analytics. Each public method builds a StatEvent through createEvent, adds
 * common params through withCommonParams, and passes it to StatAgent as a click or exposure. Scene
 * and page names are read from ASClientEventModel's scene type on every call, so one method yields
 * recommend-flow or template-detail names depending on the scene at that moment. Delete, like,
 * publish and reply clicks also send an action log when the view model has detail data.
 */
package com.talvovex.home.comment.common

import com.bririlin.kmp_ai_studio.client_event.AIStudioSceneType
import com.bririlin.kmp_ai_studio.client_event.ASClientEventModel
import com.bririlin.kmp_ai_studio.comment.viewmodel.CommentViewModel
import com.alrivik.business.stat.PageShowTracker
import com.alrivik.business.stat.StatAgent
import app.stat.StatReporter
import app.camera.contract.PageInfo
import app.camera.contract.StatEvent
import app.camera.contract.StrUtil

object CommentStatReporter : StatReporter {

    /**
     * Recomputed on every read, and any scene type other than RECOMMEND_FLOW falls back to the
     * template detail name.
     */
    override val sceneName: String
        get() = if (ASClientEventModel.getSceneType() == AIStudioSceneType.RECOMMEND_FLOW) {
            "recommend_comment_panel"
        } else {
            "template_detail_comment"
        }

    override val eventCategory: String
        get() = "ai_mobile_pic"

    /**
     * Copies extras into a new map and then sets ev_ct last, so a caller's own ev_ct is
     * overwritten; for example, {comment_numbers=5} becomes {comment_numbers=5,
     * ev_ct=ai_mobile_pic}, and null or empty extras give only ev_ct.
     */
    fun withCommonParams(extras: Map<String, String>?): Map<String, String> {
        val map = mutableMapOf<String, String>()
        if (!extras.isNullOrEmpty()) {
            map.putAll(extras)
        }
        map["ev_ct"] = eventCategory
        return map
    }

    override val pageName: String
        get() = if (ASClientEventModel.getSceneType() == AIStudioSceneType.RECOMMEND_FLOW) {
            "Page_home_recommend_comment"
        } else {
            "Page_home_template_detail_comment"
        }

    /**
     * The spm value is built by StrUtil.concat4 from a fixed prefix, the current scene name, the
     * sub-area and the action.
     */
    private fun createEvent(eventId: String, sub: String, act: String): StatEvent {
        val spmD = StrUtil.concat4("a2s0k", sceneName, sub, act)
        return StatEvent.of(pageName, eventId, spmD, eventCategory)
    }

    /**
     * Records a page show for pageInfo, then updates StatAgent's page info with only the common
     * ev_ct parameter.
     */
    fun reportStat(pageInfo: PageInfo?) {
        PageShowTracker.trackPageShow(pageInfo, false)
        StatAgent.updatePageInfo(pageInfo, withCommonParams(null))
    }

    /**
     * The count is sent as its decimal string under comment_numbers, so 12 becomes "12".
     */
    fun exposeCommentCount(count: Long) {
        val event = createEvent("comment_number_expose", "comment_number", "expose")
        val extras = mapOf("comment_numbers" to count.toString())
        StatAgent.onExposure(event, withCommonParams(extras))
    }

    fun clickCommentFrame() {
        val event = createEvent("comment_frame_click", "comment_frame", "click")
        StatAgent.onClick(event, withCommonParams(null))
    }

    fun clickLongPress() {
        val event = createEvent("long_press_click", "long_press", "click")
        StatAgent.onClick(event, withCommonParams(null))
    }

    fun exposeComment(count: Long) {
        val event = createEvent("comment_expose", "comment", "expose")
        val extras = mapOf("comment_numbers" to count.toString())
        StatAgent.onExposure(event, withCommonParams(extras))
    }

    fun clickDelete(model: CommentViewModel?) {
        val event = createEvent("delete_click", "delete", "click")
        StatAgent.onClick(event, withCommonParams(null))
        // The action log is skipped when the model or its detail data is null, but the click above
        // is still reported.
        model?.detailData?.let {
            ASClientEventModel.sendActionLog(
                model.sourceId,
                "page_home_template_detail_comment",
                "6",
                "comment_del",
                it
            )
        }
    }

    /**
     * The agree flag selects the action name for the action log: true gives comment_agree and
     * false gives comment_disagree.
     */
    fun clickLike(agree: Boolean, model: CommentViewModel?) {
        val event = createEvent("like_click", "like", "click")
        StatAgent.onClick(event, withCommonParams(null))
        model?.detailData?.let {
            ASClientEventModel.sendActionLog(
                model.sourceId,
                "page_home_template_detail_comment",
                "6",
                if (agree) "comment_agree" else "comment_disagree",
                it
            )
        }
    }

    fun clickPublish(model: CommentViewModel?) {
        val event = createEvent("publish_comment", "publish", "click")
        val extras = mutableMapOf<String, String>()
        // template_id is added only when the detail data's id is non-null; otherwise the click
        // carries just ev_ct.
        model?.detailData?.id?.let { extras["template_id"] = it }
        StatAgent.onClick(event, withCommonParams(extras))

        model?.detailData?.let {
            ASClientEventModel.sendActionLog(
                model.sourceId,
                "page_home_template_detail_comment",
                "6",
                "comment_clk",
                it
            )
        }
    }

    fun clickReply(model: CommentViewModel?) {
        val event = createEvent("reply_click", "reply", "click")
        StatAgent.onClick(event, withCommonParams(null))
        model?.detailData?.let {
            ASClientEventModel.sendActionLog(
                model.sourceId,
                "page_home_template_detail_comment",
                "6",
                "comment_reply",
                it
            )
        }
    }

    fun clickDetail(fileType: String) {
        val event = createEvent("detail_click", "detail", "click")
        val extras = mapOf("file_type" to fileType)
        StatAgent.onClick(event, withCommonParams(extras))
    }
}
