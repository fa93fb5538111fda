/*
 * Reads two CMS settings the first time each is used and then caches them: an on/off switch that
 * defaults to true, and a semicolon-separated list of card types. The list is turned into a regex
 * that matches "[(type ...)]" tokens. Each value is computed once through lazy, so later CMS
 * changes are not picked up.
 */
package markdown

import com.bririlin.kmp.base.cms.CMSService

/**
 * CMS 可配置行内块卡片文本转换。
 * 来源：CMS 配置（com.bririlin.kmp.base.cms.CMSService）。
 *
 * CMS 键：
 * - qc_chat_auto_convert_inline_block_card: Boolean? 是否启用转换（默认 true）
 * - qc_chat_convert_inline_block_card_types: String? 需要转换的卡片类型（分号分隔）
 */
object InlineBlockCardConfig {
    // CMS 开关（默认 true）
    private val enabledLazy = lazy { CMSService.getParamBoolean("qc_chat_auto_convert_inline_block_card", true) }

    // CMS 类型配置：示例 "taobao_sku_list;taobao_spu_list"（匹配 [(taobao_sku_list ...)]）
    private val typesLazy = lazy {
        CMSService.getParamConfig("qc_chat_convert_inline_block_card_types",
            "taobao_sku_list;taobao_spu_list"
        )
    }

    // 判定是否配置了特殊转换 TAG
    private val regexLazy = lazy {
        typesLazy.value?.let { v ->
            if (v.isNotBlank()) {
                // Example: " taobao_sku_list; ;taobao_spu_list" yields two names, because trimming
                // and dropping blanks keeps empty branches out of the alternation.
                val types = v.split(";").map { it.trim() }.filter { it.isNotBlank() }
                val typesPattern = types.joinToString("|")
                // Group 1 captures the type plus everything up to the first ")", so
                // "[(taobao_sku_list a,b)]" gives "taobao_sku_list a,b". [^)]+ needs at least one
                // character after the type.
                if (typesPattern.isNotBlank()) Regex("""\[\((($typesPattern)[^)]+)\)\]""") else null
            } else null
        }
    }

    // CMS 类型集合（分号分隔、去空白、去空项）
    private val typeSetLazy = lazy {
        typesLazy.value?.split(";")?.map { it.trim() }?.filter { it.isNotBlank() }?.toSet() ?: emptySet()
    }

    val isEnabled: Boolean get() = enabledLazy.value
    val cardRegex: Regex? get() = regexLazy.value
}
