/*
 * Turns user actions and exposures on the template detail page into analytics events. Each
 * reporting method builds a parameter map through buildParams, which merges caller, template,
 * entry and common parameters. It then sends a click or exposure through StatAgent, using page and
 * scene names that switch on the current scene type. For cards holding ASHomeGalbeTixData, several
 * methods also send a client show or action log through ASClientEventModel after the StatAgent
 * event. reportCardShow stamps the card with a show time that reportCardStay later reads, so show
 * must come before stay for the same item.
 */
package com.talvovex.home.detail

import android.os.SystemClock
import app.cards.CardItem
import app.camera.contract.StatEvent
import app.camera.contract.StrUtil
import app.stat.StatReporter
import com.talvovex.home.ASHomeUtil
import com.talvovex.home.AddMorePageData
import com.talvovex.home.HomePageStats
import com.bririlin.kmp_ai_studio.client_event.AIStudioSceneType
import com.bririlin.kmp_ai_studio.client_event.ASClientEventModel
import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeGalbeTixData
import com.alrivik.business.stat.StatAgent

/**
 * Singleton reporter with no stored fields; everything it reports comes from the passed config and
 * item, from ASClientEventModel's scene type, or from HomePageStats.
 */
object TemplateDetailStats : StatReporter {

    /**
     * Evaluated on every access rather than stored, so each event carries the page of the scene
     * type in effect when it is sent. For example, in RECOMMEND_FLOW a share click is logged under
     * "Page_home_recommend", otherwise under "Page_home_template_detail".
     */
    override val pageName: String
        get() = if (ASClientEventModel.getSceneType() == AIStudioSceneType.RECOMMEND_FLOW) {
            "Page_home_recommend"
        } else {
            "Page_home_template_detail"
        }

    /**
     * Follows the same scene-type switch as pageName and supplies the first part of every
     * StrUtil.concat3 argument, so a recommend-flow like click is built from "recommend", "like"
     * and "click".
     */
    override val sceneName: String
        get() = if (ASClientEventModel.getSceneType() == AIStudioSceneType.RECOMMEND_FLOW) {
            "recommend"
        } else {
            "template_detail"
        }

    override val categoryName: String
        get() = "ai_mobile_pic"

    @JvmStatic
    fun onTemplateExpose(config: ASDetailConfig?, item: CardItem?) {
    }

    /**
     * The show timestamp is stored for any item that has extras, while the two show logs are sent
     * only when the card data is ASHomeGalbeTixData.
     */
    @JvmStatic
    fun reportCardShow(config: ASDetailConfig?, item: CardItem?) {
        // Remember when the card became visible so the stay time can be measured later
        item?.extras?.put("card_show_time", SystemClock.uptimeMillis())
        if (item?.data is ASHomeGalbeTixData) {
            val templateData = item.data

            // A missing config or source falls back to an empty string, and the same fallback is
            // used again for the client show log below.
            val source = config?.source ?: ""
            AddMorePageData.reportShow(source, "page_home_template_detail", templateData as ASHomeGalbeTixData)

            val clientSource = config?.source ?: ""
            ASClientEventModel.sendShowLog(clientSource, "page_home_template_detail", templateData)
        }
    }

    /**
     * Pairs with reportCardShow: it measures time since the stored show stamp and then, for
     * template data, tells AddMorePageData the card is hidden.
     */
    @JvmStatic
    fun reportCardStay(config: ASDetailConfig?, item: CardItem?) {
        // Reads the uptime stamp written by reportCardShow; when the card was never reported
        // shown, or has no extras, this is null and the elapsed-time step is skipped.
        val showTime = item?.extras?.get("card_show_time") as Long?
        if (showTime != null) {
            val params = hashMapOf<String, String>()
            // Uptime delta; for example, shown at 10000 ms and stay reported at 13500 ms gives
            // 3500. Uptime does not advance in deep sleep, so time the device slept is not
            // counted.
            val stayTime = SystemClock.uptimeMillis() - showTime
            params["stay_time"] = stayTime.toString()
        }

        // The hide report does not depend on the show stamp, so it still runs for template data
        // when no show time was recorded.
        if (item?.data is ASHomeGalbeTixData) {
            val templateData = item.data
            AddMorePageData.reportHide(templateData as ASHomeGalbeTixData)
        }
    }

    /**
     * One method covers both buttons; isStart picks both the event id and the middle word of the
     * argument, so false yields "stop_click" together with "stop".
     */
    @JvmStatic
    fun startStopClick(config: ASDetailConfig?, item: CardItem?, isStart: Boolean) {
        val params = HashMap<String, String>()
        StatAgent.logClick(
            StatEvent.ofWithArg(
                pageName,
                if (isStart) "start_click" else "stop_click",
                StrUtil.concat3(sceneName, if (isStart) "start" else "stop", "click"),
                categoryName
            ),
            buildParams(config, item, params)
        )
    }

    /**
     * Page-level exposure rather than a click, so it goes through StatAgent.exposure with the
     * fixed "page" and "expose" argument parts.
     */
    @JvmStatic
    fun templateDetailExpose(config: ASDetailConfig?, item: CardItem?) {
        val params = HashMap<String, String>()
        StatAgent.exposure(
            StatEvent.ofWithArg(
                pageName,
                "template_detail_expose",
                StrUtil.concat3(sceneName, "page", "expose"),
                categoryName
            ),
            buildParams(config, item, params)
        )
    }

    @JvmStatic
    fun commentClick(config: ASDetailConfig?, item: CardItem?) {
        val params = HashMap<String, String>()
        StatAgent.logClick(
            StatEvent.ofWithArg(
                pageName,
                "comment_click",
                StrUtil.concat3(sceneName, "comment", "click"),
                categoryName
            ),
            buildParams(config, item, params)
        )
    }

    /**
     * Logs the share click first, then, for template data, a client action log with action type
     * "13" and no action name.
     */
    @JvmStatic
    fun shareClick(config: ASDetailConfig?, item: CardItem?) {
        val params = HashMap<String, String>()
        StatAgent.logClick(
            StatEvent.ofWithArg(
                pageName,
                "share_click",
                StrUtil.concat3(sceneName, "share", "click"),
                categoryName
            ),
            buildParams(config, item, params)
        )
        if (item?.data is ASHomeGalbeTixData) {
            val clientSource = config?.source ?: ""
            val clientData = item.data
            ASClientEventModel.sendActionLog(clientSource, "page_home_template_detail", "13", null, clientData as ASHomeGalbeTixData)
        }
    }

    @JvmStatic
    fun deleteClick(config: ASDetailConfig?, item: CardItem?) {
        val params = HashMap<String, String>()
        StatAgent.logClick(
            StatEvent.ofWithArg(
                pageName,
                "delete_click",
                StrUtil.concat3(sceneName, "delete", "click"),
                categoryName
            ),
            buildParams(config, item, params)
        )
    }

    /**
     * Same pattern as shareClick, but the client action log uses "6" with "download_clk".
     * followClick, useSameStyleClick and similarClick also use "6" and differ only in that name.
     */
    @JvmStatic
    fun downloadClick(config: ASDetailConfig?, item: CardItem?) {
        val params = HashMap<String, String>()
        StatAgent.logClick(
            StatEvent.ofWithArg(
                pageName,
                "download_click",
                StrUtil.concat3(sceneName, "download", "click"),
                categoryName
            ),
            buildParams(config, item, params)
        )
        if (item?.data is ASHomeGalbeTixData) {
            val clientSource = config?.source ?: ""
            val clientData = item.data
            ASClientEventModel.sendActionLog(clientSource, "page_home_template_detail", "6", "download_clk", clientData as ASHomeGalbeTixData)
        }
    }

    /**
     * The only click that puts the author uid into the caller parameters, under "follow_target",
     * before buildParams merges the rest.
     */
    @JvmStatic
    fun followClick(config: ASDetailConfig?, item: CardItem?) {
        // Passes the card data, or null when the item or its data is null, to
        // ASHomeUtil.getAuthorUid.
        val uid = ASHomeUtil.getAuthorUid(item?.data as ASHomeGalbeTixData?)
        val params = HashMap<String, String>()
        params["follow_target"] = uid

        StatAgent.logClick(
            StatEvent.ofWithArg(
                pageName,
                "follow_click",
                StrUtil.concat3(sceneName, "follow", "click"),
                categoryName
            ),
            buildParams(config, item, params)
        )
        if (item?.data is ASHomeGalbeTixData) {
            val clientSource = config?.source ?: ""
            val clientData = item.data
            ASClientEventModel.sendActionLog(clientSource, "page_home_template_detail", "6", "attention_clk", clientData as ASHomeGalbeTixData)
        }
    }

    /**
     * isLike chooses the "like_type" parameter and the client action type together, "like" with
     * "2" and "unlike" with "5", so both logs describe the same toggle direction.
     */
    @JvmStatic
    fun likeClick(config: ASDetailConfig?, item: CardItem?, isLike: Boolean) {
        val params = HashMap<String, String>()
        params["like_type"] = if (isLike) "like" else "unlike"

        StatAgent.logClick(
            StatEvent.ofWithArg(
                pageName,
                "template_detail_like_click",
                StrUtil.concat3(sceneName, "like", "click"),
                categoryName
            ),
            buildParams(config, item, params)
        )

        if (item?.data is ASHomeGalbeTixData) {
            val clientSource = config?.source ?: ""
            val sceneActType = if (isLike) "2" else "5"
            val clientData = item.data
            ASClientEventModel.sendActionLog(clientSource, "page_home_template_detail", sceneActType, null, clientData as ASHomeGalbeTixData)
        }
    }

    @JvmStatic
    fun moreClick(config: ASDetailConfig?, item: CardItem?) {
        val params = HashMap<String, String>()
        StatAgent.logClick(
            StatEvent.ofWithArg(
                pageName,
                "more_click",
                StrUtil.concat3(sceneName, "more", "click"),
                categoryName
            ),
            buildParams(config, item, params)
        )
    }

    @JvmStatic
    fun nameClick(config: ASDetailConfig?, item: CardItem?) {
        val params = HashMap<String, String>()
        StatAgent.logClick(
            StatEvent.ofWithArg(
                pageName,
                "name_click",
                StrUtil.concat3(sceneName, "name", "click"),
                categoryName
            ),
            buildParams(config, item, params)
        )
    }

    @JvmStatic
    fun profileClick(config: ASDetailConfig?, item: CardItem?) {
        val params = HashMap<String, String>()
        StatAgent.logClick(
            StatEvent.ofWithArg(
                pageName,
                "profile_click",
                StrUtil.concat3(sceneName, "profile", "click"),
                categoryName
            ),
            buildParams(config, item, params)
        )
    }

    @JvmStatic
    fun searchClick(config: ASDetailConfig?, item: CardItem?) {
        val params = HashMap<String, String>()
        StatAgent.logClick(
            StatEvent.ofWithArg(
                pageName,
                "muse_search_click",
                StrUtil.concat3(sceneName, "search", "click"),
                categoryName
            ),
            buildParams(config, item, params)
        )
    }

    /**
     * The event id and the argument words differ here: the id is
     * "ai_image_template_use_btn_click", while the argument is built from "same_style".
     */
    @JvmStatic
    fun useSameStyleClick(config: ASDetailConfig?, item: CardItem?) {
        val params = HashMap<String, String>()
        StatAgent.logClick(
            StatEvent.ofWithArg(
                pageName,
                "ai_image_template_use_btn_click",
                StrUtil.concat3(sceneName, "same_style", "click"),
                categoryName
            ),
            buildParams(config, item, params)
        )

        if (item?.data is ASHomeGalbeTixData) {
            val clientSource = config?.source ?: ""
            val clientData = item.data
            ASClientEventModel.sendActionLog(clientSource, "page_home_template_detail", "6", "make_similar_clk", clientData as ASHomeGalbeTixData)
        }
    }

    /**
     * Sent through logClick, not exposure, with "progress" and "pull" as the argument parts.
     */
    @JvmStatic
    fun progressPull(config: ASDetailConfig?, item: CardItem?) {
        val params = HashMap<String, String>()
        StatAgent.logClick(
            StatEvent.ofWithArg(
                pageName,
                "progress_pull",
                StrUtil.concat3(sceneName, "progress", "pull"),
                categoryName
            ),
            buildParams(config, item, params)
        )
    }

    fun createInformationClick(config: ASDetailConfig, item: CardItem?) {
        statClick(
            "create_information_btn",
            "create_information_btn_click",
            buildParams(config, item, null).toMutableMap()
        )
    }

    /**
     * Reports the same event id as expandDetailsClick, but through statClick, with "1" for
     * expanded and "2" for collapsed in "type".
     */
    @JvmStatic
    fun reportExpandDetails(config: ASDetailConfig?, item: CardItem?, isExpand: Boolean) {
        val showType = if (isExpand) "1" else "2"
        val params = HashMap<String, String>()
        params["type"] = showType

        // Arguments are passed positionally: a short name, the event id, null, then a new mutable
        // map built from the merged parameters.
        statClick(
            "expand_details",
            "template_detail_expand_details_click",
            null,
            buildParams(config, item, params).toMutableMap()
        )
    }

    /**
     * Direct StatAgent counterpart of reportExpandDetails, using the same "type" values and the
     * same event id.
     */
    @JvmStatic
    fun expandDetailsClick(config: ASDetailConfig?, item: CardItem?, isExpand: Boolean) {
        val showType = if (isExpand) "1" else "2"
        val params = HashMap<String, String>()
        params["type"] = showType

        StatAgent.logClick(
            StatEvent.ofWithArg(
                pageName,
                "template_detail_expand_details_click",
                StrUtil.concat3(sceneName, "expand_details", "click"),
                categoryName
            ),
            buildParams(config, item, params)
        )
    }

    /**
     * Besides the click, template data also gets a client action log with "6" and "topic_clk".
     */
    @JvmStatic
    fun similarClick(config: ASDetailConfig?, item: CardItem?) {
        val params = HashMap<String, String>()
        StatAgent.logClick(
            StatEvent.ofWithArg(
                pageName,
                "similar_click",
                StrUtil.concat3(sceneName, "similar", "click"),
                categoryName
            ),
            buildParams(config, item, params)
        )

        if (item?.data is ASHomeGalbeTixData) {
            val clientSource = config?.source ?: ""
            val clientData = item.data
            ASClientEventModel.sendActionLog(clientSource, "page_home_template_detail", "6", "topic_clk", clientData as ASHomeGalbeTixData)
        }
    }

    /**
     * Exposure of the similar section, sharing the "similar" argument word with similarClick.
     */
    @JvmStatic
    fun similarExpose(config: ASDetailConfig?, item: CardItem?) {
        val params = HashMap<String, String>()
        StatAgent.exposure(
            StatEvent.ofWithArg(
                pageName,
                "similar_expose",
                StrUtil.concat3(sceneName, "similar", "expose"),
                categoryName
            ),
            buildParams(config, item, params)
        )
    }

    @JvmStatic
    fun returnClick(config: ASDetailConfig?, item: CardItem?) {
        val params = HashMap<String, String>()
        StatAgent.logClick(
            StatEvent.ofWithArg(
                pageName,
                "template_detail_return_click",
                StrUtil.concat3(sceneName, "return", "click"),
                categoryName
            ),
            buildParams(config, item, params)
        )
    }

    /**
     * The activity exposure and activityClick share the "activity" word and differ only in the
     * StatAgent call and the last word.
     */
    @JvmStatic
    fun activityExpose(config: ASDetailConfig?, item: CardItem?) {
        val params = HashMap<String, String>()
        StatAgent.exposure(
            StatEvent.ofWithArg(
                pageName,
                "activity_expose",
                StrUtil.concat3(sceneName, "activity", "expose"),
                categoryName
            ),
            buildParams(config, item, params)
        )
    }

    @JvmStatic
    fun activityClick(config: ASDetailConfig?, item: CardItem?) {
        val params = HashMap<String, String>()
        StatAgent.logClick(
            StatEvent.ofWithArg(
                pageName,
                "activity_click",
                StrUtil.concat3(sceneName, "activity", "click"),
                categoryName
            ),
            buildParams(config, item, params)
        )
    }

    /**
     * Merges parameters in a fixed order: caller params, then HomePageStats.templateParams for the
     * item, then enter_from and from_tab from the config, then HomePageStats.commonParams. Each
     * later putAll overwrites equal keys from earlier sources, so a caller "type" is replaced if
     * the template params also hold "type".
     */
    @JvmStatic
    fun buildParams(config: ASDetailConfig?, item: CardItem?, params: Map<String, String>?): Map<String, String> {
        // LinkedHashMap keeps first-insertion order, so an overwritten key stays in its earlier
        // position while taking the later value.
        val result = LinkedHashMap<String, String>()
        if (params != null) {
            result.putAll(params)
        }
        val templateParams = HomePageStats.templateParams(item)
        result.putAll(templateParams)

        // Without a config neither enter_from nor from_tab is added; with one, a null source still
        // writes enter_from as an empty string.
        if (config != null) {
            val source = config.source
            result["enter_from"] = source ?: ""

            // The config extras are treated as a HashMap and read for "template_category";
            // from_tab is written only when that value is non-null, using its toString.
            val fromTab = (config.extras as HashMap<String, Any?>)["template_category"]
            if (fromTab != null) {
                result["from_tab"] = fromTab.toString()
            }
        }

        // Common parameters go in last, so they override any same-named key from the earlier
        // steps.
        val commonParams = HomePageStats.commonParams()
        result.putAll(commonParams)
        return result
    }
}
