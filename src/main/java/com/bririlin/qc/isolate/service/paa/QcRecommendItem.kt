package com.bririlin.qc.isolate.service.paa

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * QC 单条推荐项，所有字段均可缺省。
 */
@Serializable
data class QcRecommendItem(
    @SerialName("item_id") val itemId: String? = null,
    @SerialName("show_type") val showType: String? = null,
    @SerialName("show_text") val showText: String? = null,
    @SerialName("show_img") val showImg: String? = null,
    @SerialName("send_text") val sendText: String? = null,
    @SerialName("click_action") val clickAction: String? = null,
    @SerialName("attachment") val attachment: List<IconInfo>? = null,
    @SerialName("schema") val schema: String? = null,
    @SerialName("ai_tool_scene") val aiToolScene: String? = null,
    @SerialName("paa_pass_through") val paaPassThrough: String? = null,
    @SerialName("category") val category: String? = null,
    @SerialName("source") val source: String? = null,
    @SerialName("query_type") val queryType: String? = null,
    @SerialName("material_id") val materialId: String? = null,
    @SerialName("click_refresh") val clickRefresh: String? = null,
    @SerialName("click_clear_cache") val clickClearCache: String? = null,
    @SerialName("welcome_bg_img_url") val welcomeBgImgUrl: String? = null,
    @SerialName("night_welcome_bg_img_url") val nightWelcomeBgImgUrl: String? = null,
    @SerialName("welcome_bg_color") val welcomeBgColor: String? = null,
    @SerialName("welcome_border_color") val welcomeBorderColor: String? = null,
    @SerialName("welcome_text_color") val welcomeTextColor: String? = null,
    @SerialName("icon_info") val iconInfo: IconInfo? = null,
    @SerialName("multi_icon_infos") val multiIconInfos: List<IconInfo>? = null,
    @SerialName("splash_animation_key") val splashAnimationKey: String? = null,
    @SerialName("is_force_refresh_ui") val isForceRefreshUi: String? = null,
    @SerialName("ext_info") val extInfo: String? = null,
    @SerialName("tag") val tag: String? = null,
    @SerialName("toast_tag") val toastTag: String? = null,
    @SerialName("session_resource_scope") val sessionResourceScope: SessionResourceScope? = null,
    @SerialName("include_fids") val includeFids: List<String>? = null,
    @SerialName("session_id") val sessionId: String? = null,
    @SerialName("show_info") val showInfo: ShowInfo? = null,
) {
    /** The item's id and shown text as the PAA providers log them ("" when absent). */
    val id: String get() = itemId.orEmpty()
    val title: String get() = showText.orEmpty()
}
