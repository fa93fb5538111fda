/*
 * Holds the request parameters as one kotlinx-serializable data class whose fields are all
 * nullable, mutable and null by default, so callers set only what they need. Snake-case fields
 * carry explicit JSON names, and the camel-case properties in the body read and write those same
 * fields. The two transient fields keep loaded profile and template objects next to the request
 * without encoding them.
 */
package com.bririlin.kmp_ai_studio.http.data

import cameo.http.data.ProfileItem
import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeGalbeTixData
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import kotlinx.serialization.json.JsonObject

@Serializable
data class TextToImgParams(
    @SerialName("template_name")
    var template_name: String? = null,
    @SerialName("template_id")
    var template_id: String? = null,
    @SerialName("source_template_id")
    var source_template_id: String? = null,
    @SerialName("source_template_name")
    var source_template_name: String? = null,
    var functions: List<IdeaFunction>? = null,
    var extra: String? = null,
    var context: String? = null,
    var features: List<String>? = null,
    var size: String? = null,
    @SerialName("feature_names")
    var feature_names: List<String>? = null,
    @SerialName("need_bgm")
    var need_bgm: String? = null,
    @SerialName("user_enable_polish")
    var user_enable_polish: String? = null,
    @SerialName("deep_thinking_id")
    var deep_thinking_id: String? = null,
    var num: Int? = null,
    @SerialName("ori_query")
    var ori_query: String? = null,
    var attachments: List<AiAttachment>? = null,
    @SerialName("extra_map")
    var extra_map: JsonObject? = null,
    var stylize: Int? = null,
    var chaos: Int? = null,
    var weird: Int? = null,
    var turbo: Boolean? = null,
    var resolution: String? = null,
    var duration: Int? = null,
    var audio: Boolean? = null,
    var attachmentType: Int? = null,
    var resolutionName: String? = null,
    var multiShots: Boolean? = null,
    @SerialName("source_cameo_profiles")
    var source_cameo_profiles: List<SourceProfileItem>? = null,
    @Transient
    var sourceCameoProfilesData: List<ProfileItem>? = null,
    @Transient
    var sourceTemplateData: ASHomeGalbeTixData? = null,
    @SerialName("invite_code")
    var invite_code: String? = null
) {
    // The camel-case names its readers use; each stands for the JSON field above, so nothing is
    // serialized twice.
    var oriQuery: String?
        get() = ori_query
        set(value) { ori_query = value }

    // Setting templateId also changes template_id, since both refer to one field; the JSON key
    // stays "template_id" whichever name the caller used.
    var templateId: String?
        get() = template_id
        set(value) { template_id = value }

    var templateName: String?
        get() = template_name
        set(value) { template_name = value }

    // need_bgm is typed as String rather than Boolean, and this class does no conversion, so
    // whatever string the caller sets is sent unchanged.
    var needBgm: String?
        get() = need_bgm
        set(value) { need_bgm = value }

    // Same rule as needBgm: the value is stored and sent as a plain string.
    var userEnablePolish: String?
        get() = user_enable_polish
        set(value) { user_enable_polish = value }

    // The number of images asked for.
    var imgNum: Int?
        get() = num
        set(value) { num = value }
}
