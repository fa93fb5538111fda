/*
 * Sends feedback-popup analytics through StatAgent. It reports one exposure event when the popup
 * shows, a click event for each opinion toggle, and a click event on submit. Each method copies
 * the optional base parameters into a new map, adds its own keys, and reports one of three
 * prebuilt events that share the page name page_ai_opinion_pop.
 */
package opinion.stats

import app.camera.contract.StatEvent
import app.camera.contract.StrUtil
import com.alrivik.business.stat.StatAgent

/**
 * 意见反馈相关统计埋点
 *
 */
object OpinionStatistics {

    private val POP_EXPOSE_EVENT = StatEvent.ofWithArg(
        "page_ai_opinion_pop",
        "page_ai_opinion_pop_expose",
        StrUtil.concat3("ai_opinion_pop", "0", "0"),
        "ai_mobile_pic"
    )

    private val OPINION_CLICK_EVENT = StatEvent.ofWithArg(
        "page_ai_opinion_pop",
        "opinion_btn_click",
        StrUtil.concat3("ai_opinion_pop", "opinion_btn", "click"),
        "ai_mobile_pic"
    )

    private val SUBMIT_OPINION_EVENT = StatEvent.ofWithArg(
        "page_ai_opinion_pop",
        "submit_opinion_click",
        StrUtil.concat3("ai_opinion_pop", "submit_opinion", "click"),
        "ai_mobile_pic"
    )

    /**
     * 反馈弹窗曝光
     *
     * @param baseParams 基础参数
     */
    fun trackPopExpose(baseParams: HashMap<String, String>?) {
        // A fresh map is filled, so the caller's baseParams is not modified here.
        val statsParams = HashMap<String, String>()
        baseParams?.let { statsParams.putAll(it) }
        // Exposure is sent through StatAgent.exposure, while the two click events use StatAgent.logClick.
        StatAgent.exposure(POP_EXPOSE_EVENT,statsParams)
    }

    /**
     * 具体意见点击打点
     *
     * @param opinion 意见点击的内容
     * @param selected 是否选中， true选中，false取消
     * @param baseParams 基础参数
     * **/
    fun trackOpinionClick(opinion: String, selected: Boolean, baseParams: HashMap<String, String>?) {
        val statsParams = HashMap<String, String>()
        statsParams["click_btn"] = opinion
        statsParams["click_type"] = if (selected) "select" else "cancel"
        // Base params are added after click_btn and click_type, so a base entry with either key
        // overrides them.
        baseParams?.let { statsParams.putAll(it) }
        StatAgent.logClick(OPINION_CLICK_EVENT,statsParams)
    }

    /**
     * 提交反馈的事件打点
     *
     * @param opinions 本次点选的全部意见内容
     * @param desc 本次填写的意见描述
     * @param baseParams 基础参数
     */
    fun trackSubmitOpinion(opinions: List<String>?, desc: String?, baseParams: HashMap<String, String>?) {
        val statsParams = HashMap<String, String>()
        // Here base params go in first, so opinion_description and opinion_btn, set below, win
        // over base entries with those keys.
        baseParams?.let { statsParams.putAll(it) }
        desc?.let {
            statsParams["opinion_description"] = desc
        }
        // Opinions ["A", "B"] become "A;B", and a null list sends an empty string. A null desc
        // leaves opinion_description out.
        val opinionsStr = opinions?.joinToString(";") ?: ""
        statsParams["opinion_btn"] = opinionsStr
        StatAgent.logClick(SUBMIT_OPINION_EVENT,statsParams)
    }
}
