/*
 * Decodes CMS origin JSON into ModelInfo lists, memoized per cmsKey, and builds a cost key for a
 * chosen model from user parameters. resolveText starts from the model's createCostTag and adds a
 * video suffix. It then walks createCostRule, appending tags from options and sub-options whose
 * createCostTag equals each rule. The cache map is the only shared state.
 */
package app.cms2

import com.bririlin.kmp.base.cms.CmsOriginData
import mi.JsonCodec

object CmsTemplateResolver {

    private val cache = mutableMapOf<String, List<ModelInfo>>()

    /**
     * 解析 CMS 原始 JSON，返回模型列表，并按 cmsKey 缓存结果
     * @param originJson CMS 原始 JSON 字符串
     * @param cmsKey 缓存键
     */
    fun loadItems(originJson: String?, cmsKey: String): List<ModelInfo>? {
        if (originJson.isNullOrEmpty()) return null
        // The cache is checked before decoding, so once a key is stored, later calls return that
        // list whatever non-empty JSON they pass.
        cache[cmsKey]?.let { return it }
        val data = JsonCodec.json().decodeFromString(CmsOriginData.serializer(), originJson)
        val items = data.items?.map { item ->
            JsonCodec.json().decodeFromJsonElement(ModelInfo.serializer(), item)
        } ?: return null
        cache[cmsKey] = items
        return items
    }

    /**
     * 根据选定模型和参数，按模型的 createCostRule 拼接 createCostTag 字符串
     * @param model 选中的模型
     * @param params 用户填写的参数键值对
     * @param isVideoModel 是否为视频模型（追加视频类型后缀）
     * @param videoType 视频类型，0=T2v 1=I2v 2=FrameI2v 后缀
     */
    fun resolveText(
        model: ModelInfo?,
        params: Map<String, Any?>?,
        isVideoModel: Boolean,
        videoType: Int
    ): String? {
        if (model == null) return null
        if (params == null) return null
        val rules = model.createCostRule ?: return null
        if (rules.isEmpty()) return null
        val baseStr = model.createCostTag ?: return null
        if (baseStr.isEmpty()) return null

        var key = baseStr
        // Example: tag "m" with videoType 1 gives "mI2v"; other videoType values add nothing.
        if (isVideoModel) {
            when (videoType) {
                0 -> key += "T2v"
                1 -> key += "I2v"
                2 -> key += "Frame" + "I2v"
            }
        }

        // 按规则顺序匹配选项与子选项
        for (rule in rules) {
            // Every option and sub-option is scanned per rule, so suffix order follows the rule
            // list, and a tag matching several entries is appended once per match.
            model.`options`?.forEach { option ->
                if (option.`createCostTag` == rule) {
                    val value = option.`key`?.let { params[it] }
                    val ruleType = option.`createCostRule`?.type
                    when {
                        // 类型1: 选择类型
                        ruleType == "1" && value is String && !isVideoModel -> {
                            // Appends only when the parameter is one of the rule's listed values;
                            // the appended tag then equals the rule.
                            val matchIndex = option.`createCostRule`?.`values`?.indexOf(value) ?: -1
                            if (matchIndex >= 0) {
                                key += option.createCostTag
                            }
                        }
                        // 类型2: 数值边界
                        ruleType == "2" && !isVideoModel -> {
                            // true counts as 1; false and any value that is neither Boolean nor
                            // Int count as 0. Example: boundary "1" with true gives 1 >= 1, so the
                            // tag is appended.
                            val boolVal = when (value) {
                                is Boolean -> if (value) 1 else 0
                                is Int -> value
                                else -> 0
                            }
                            val boundary = option.`createCostRule`?.`values`?.get(0)?.toInt() ?: 0
                            if (boolVal >= boundary) {
                                key += option.createCostTag
                            }
                        }
                        // 类型3: 按子选项取值映射
                        ruleType == "3" -> {
                            // The sub-option whose value equals the parameter supplies the tag;
                            // this branch runs for video models too, and "5s" is never appended.
                            val matchSub = option.`subOptions`?.find { it.`value` == value }
                            val tag = matchSub?.`createCostTag`
                            if (tag != null && tag != "5s") {
                                key += tag
                            }
                        }
                    }
                }
                option.`subOptions`?.forEach { subOption ->
                    if (subOption.`createCostTag` == rule) {
                        val value = subOption.`key`?.let { params[it] }
                        val ruleType = subOption.`createCostRule`?.type
                        when {
                            // Unlike the option branches, types 1 and 2 here also apply to video
                            // models.
                            ruleType == "1" && value is String -> {
                                val matchIndex = subOption.`createCostRule`?.`values`?.indexOf(value) ?: -1
                                if (matchIndex >= 0) {
                                    key += subOption.createCostTag
                                }
                            }
                            ruleType == "2" -> {
                                val boolVal = when (value) {
                                    is Boolean -> if (value) 1 else 0
                                    is Int -> value
                                    else -> 0
                                }
                                val boundary = subOption.`createCostRule`?.`values`?.get(0)?.toInt() ?: 0
                                if (boolVal >= boundary) {
                                    key += subOption.createCostTag
                                }
                            }
                        }
                    }
                }
            }
        }
        // With no matches, the key is just the base tag plus any video suffix.
        return key
    }
}
