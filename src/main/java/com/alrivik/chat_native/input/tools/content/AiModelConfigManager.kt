/*
 * Builds the query text from an AiWriteSelectData. The template's category placeholders are filled
 * from the selected labels and the query placeholder gets the user's query. A comma-joined
 * fallback is used when the template is empty or filling throws. resolveTemplate edits only the
 * first parenthesised group.
 */
package com.alrivik.chat_native.input.tools.content

import com.alrivik.chat_native.input.tools.aiwrite.model.AiWriteSelectData

object AiModelConfigManager {

    fun replacePlaceholders(selectData: AiWriteSelectData, query: String): String {
        // This replaced copy is only checked for emptiness; the later steps start again from the
        // raw template.
        val template = selectData.template?.replace("{用户输入内容}", query)

        if (template.isNullOrEmpty()) {
            return buildFallbackText(selectData, query)
        }
        return try {
            val validItems = selectData.categories.filter {
                // A category counts only when label and selectLabel are both set; a null
                // selectItem or any flag value other than "false" keeps it.
                it.label != null && it.selectLabel != null && it.selectItem?.isEnableShowInQuery != "false"
            }
            val templateReplacements = validItems.associate { it.label!! to it.selectLabel!! }
            val rawTemplate = selectData.template.orEmpty()
            // With exactly one category, {t3} becomes that category's label; with zero or several
            // categories it is left for resolveTemplate.
            val preprocessed = if (rawTemplate.contains("{t3}") && selectData.categories.size == 1) {
                rawTemplate.replace("{t3}", selectData.categories[0].label.toString())
            } else {
                rawTemplate
            }
            // The query goes in after resolving, so a query placeholder inside the bracketed list
            // is stripped with the unfilled ones once any label matched.
            resolveTemplate(preprocessed, templateReplacements).replace("{用户输入内容}", query)
        } catch (e: Exception) {
            app.log.FallbackDelegatingLogger.error(
                "InputTextHelper",
                "replacePlaceholders error: ${e.message}"
            )
            buildFallbackText(selectData, query)
        }
    }

    private fun buildFallbackText(selectData: AiWriteSelectData, query: String): String {
        return buildString {
            // Example: prefix "P", no suffix, labels "a" and "b", query "q" give "P,a,b,q".
            selectData.prefix?.let { append(it); append(",") }
            selectData.suffix?.let { append(it); append(",") }
            selectData.categories.forEach { cat -> append(cat.label); append(",") }
            append(query)
        }
    }

    // Fills the "{label}" placeholders inside the "[...]" part of the first full-width parenthesised group
    private fun resolveTemplate(template: String, labelToValue: Map<String, String>): String {
        // Half-width parentheses are converted first so both forms are matched.
        val normalized = template.replace("(", "（").replace(")", "）")
        val bracketed = substringBetween(normalized, "（", "）")

        if (bracketed.isEmpty()) {
            return normalized
        }

        val params = substringBetween(bracketed, "[", "]")

        if (params.isEmpty()) {
            return normalized
        }

        var hasSubstitution = false
        var result = params
        labelToValue.forEach { (label, value) ->
            if (result.contains("{$label}")) {
                hasSubstitution = true
                result = result.replace("{$label}", value)
            }
        }

        if (hasSubstitution) {
            // Removes each unfilled {name} with the text after it up to the next 、 or brace, then
            // collapses and trims 、, so "{a}x、{b}y" with a mapped to 1 becomes "1x".
            result = result.replace("\\{[^}]+\\}([^、{}]*)?、?".toRegex(), "")
            result = result.replace("、+".toRegex(), "、")
            result = result.replace("^、|、$".toRegex(), "")

            return if (result.isNotEmpty()) {
                normalized.replace("[$params]", result)
                    .replace("（", "")
                    .replace("）", "")
            } else {
                // If nothing survives, the whole group from the first （ to the first ） is dropped.
                normalized.substringBefore("（") + normalized.substringAfter("）")
            }.trim()
        } else {
            // No label matched, so every parenthesised group is removed.
            return normalized.replace("（.*?）".toRegex(), "").trim()
        }
    }

    private fun substringBetween(input: String, start: String, end: String): String {
        val startIndex = input.indexOf(start)
        if (startIndex == -1) return ""
        val endIndex = input.indexOf(end, startIndex + start.length)
        if (endIndex == -1) return ""
        return input.substring(startIndex + start.length, endIndex)
    }
}
