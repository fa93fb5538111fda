/*
 * Holds one home-feed template item as a serializable data holder and builds it from a JSON string
 * through createFrom, which passes the text to the shared JsonCodec instance along with this
 * class's generated serializer.
 */
package com.bririlin.kmp_ai_studio.home.net.bean

import codec.JsonCodec
import com.bririlin.kmp_ai_studio.http.data.RetouchGuidesData
import com.bririlin.kmp_ai_studio.video_template.bean.MivoViaTemplate
import kotlinx.serialization.Serializable

/**
 * Every constructor parameter has a default, so a JSON object that lacks any key still decodes and
 * that property keeps its default; for example, sort stays 0 and tabId stays 0L rather than null.
 * fromCache is the only non-nullable property.
 */
@Serializable
open class ASHomeGalbeTixData(
    var id: String? = null,
    var name: String? = null,// 模板名称
    var location: String? = null,
    var type: String? = null,
    var subType: String? = null,
    var playfulVideoStyleId: String? = null,//风格ID
    var createTime: Long? = null,//模板创建时间
    var sort: Int? = 0,// 排序
    var role: String? = null,
    var productType: String? = null,
    var title: String? = null,
    var contentText: String? = null,
    var image: ASHomeGalbeTixImage? = null,
    var images: List<ASHomeGalbeTixImage>? = null,
    var downloadEnable: String? = null,
    var status: String? = null,
    var tag: ASHomeGalbeTixTag? = null,
    var playInfo: ASHomeGalbeTixPlayInfo? = null,
    var content: ASHomeGalbeTixContent? = null,
    var actInfo: List<ASHomeGalbeTixActInfo>? = null,
    var actLabel: List<String>? = null,
    var tabId: Long? = 0L,
    var tabName: String? = null,
    var needClientDedup: Boolean? = null,
    var tabData: ASHomeIdeaTabData? = null,
    var fromCache: Boolean = false,   // 是否本地加载数据

    var editorData: RetouchGuidesData.EditorData? = null,

    /** 信息流数据 */
    var iflowItemId: String? = null,
    var iflowItemType: Int? = null,

    var recoid: String? = null,
    var channelId: String? = null,
    var sessionId: String? = null,
    var tracePkg: String? = null,
    var showReferImage: Int? = null,
    var referImages: List<ASHomeRefImage>? = null,
    var referAudios: List<ASHomeRefAudio>? = null,
    var polishedPromptTemplate: String? = null,
    var rewrittenPrompt: String? = null,
    var promptTemplate: String? = null,

    var promptTemplateCameoProfiles: List<ASHomeGalbeTixCameoProfile>? = null,
    var referCameoProfiles: List<ASHomeGalbeTixCameoProfile>? = null, //扮演内容

    var productScene: String? = null,

    var aiRemakeRootModel: String? = null,
    var seed: Int? = null,
    var makeTheSame: Int? = null,
    var atmosphereId: String? = null,
    var rootModel: String? = null,
    var modelName: String? = null,
    var scene: String? = null,
    var typeDescription: String? = null,
    var rootTemplateId: String? = null,
    var sourceRecordId: String? = null,
    var video: MivoViaTemplate? = null
) {

    companion object {
        /**
         * Decodes the whole string in one call. The nullable return type never signals failure
         * here, because decodeFromString throws on malformed input instead of returning null.
         */
        fun createFrom(jsonString: String): ASHomeGalbeTixData? {
            // serializer() is the companion function that the serialization plugin generates for
            // this class, so the result is always an ASHomeGalbeTixData and never a subclass, even
            // though the class is open.
            return JsonCodec.json().decodeFromString(serializer(), jsonString)
        }
    }
}
