/*
 * Decides whether upload items count as images or documents, and builds the prompt string from the
 * user's text, an optional writing-option selection, or the attached files. buildPromptText is the
 * entry point. With text, it returns the text unchanged, fills the option's template, or falls
 * back to a default sentence made from the category, type and chosen options. With no text, the
 * first image or document item picks a configured hint. Template filling hides the user text
 * behind a marker while option placeholders are resolved, and cleanLeftoverPlaceholders then
 * strips any that stay unresolved.
 */
package com.alrivik.chat_native.input.tools

import android.text.TextUtils
import app.chat.config.AiChatConfig
import com.bririlin.kmp.kmp_clouddrive.upload.aichatupload.entity.FileFormat
import com.bririlin.kmp.kmp_clouddrive.upload.aichatupload.entity.UploadItem
import com.alrivik.chat_native.input.tools.aiwrite.model.AiWriteSelectData
import app.log.FallbackDelegatingLogger
import logging.LogLevel
import uploaditem.DocUploadItem
import uploaditem.ImageItem2

object InputTextHelper {

    // Stands in for the user text while option placeholders are resolved.
    private const val USER_TEXT_MARK = "\uE000"

    /**
     * all returns true for an empty list, so an empty list counts as all images and also as all
     * documents.
     */
    fun isAllImages(list: List<UploadItem>): Boolean = list.all { isImage(it) }

    fun isAllDocuments(list: List<UploadItem>): Boolean = list.all { isDocument(it) }

    /**
     * The item's class is checked before its format, so a non-ImageItem2 item whose format is, for
     * example, PNG still counts as an image.
     */
    fun isImage(item: UploadItem): Boolean {
        if (item is ImageItem2) return true
        return when (item.format) {
            FileFormat.JPG,
            FileFormat.JPEG,
            FileFormat.PNG,
            FileFormat.BMP,
            FileFormat.GIF,
            FileFormat.WEBP,
                -> true

            else -> false
        }
    }

    fun isDocument(item: UploadItem): Boolean {
        if (item is DocUploadItem) return true
        return when (item.format) {
            FileFormat.DOC,
            FileFormat.DOT,
            FileFormat.DOCM,
            FileFormat.DOCX,
            FileFormat.DOTX,
            FileFormat.PPT,
            FileFormat.PDF,
            FileFormat.PPTX,
            FileFormat.TXT,
            FileFormat.POT,
            FileFormat.POTM,
            FileFormat.POTX,
                -> true

            else -> false
        }
    }

    /**
     * For example, category "通用", text "猫", no type and no options gives "帮我写通用作文，主题是猫".
     */
    private fun buildDefaultPrompt(selectData: AiWriteSelectData, text: String): String {
        val sb = StringBuilder()
        sb.append("帮我写")
        sb.append(selectData.category)
        if (TextUtils.equals(selectData.category, "通用")) {
            sb.append("作文")
        }
        sb.append("，主题是")
        sb.append(text)
        if (!selectData.type.isNullOrEmpty()) {
            sb.append("，类型:")
            sb.append(selectData.type)
        }

        selectData.categories.forEach { option ->
            val items = option.items
            // Fallback
            if (option.selectItem == null && items != null) {
                // The first item is written into option.selectItem, so this default persists on
                // the caller's data object after the call.
                if (items.isNotEmpty()) {
                    option.selectItem = items[0]
                }
            }
            option.selectItem?.let {
                // The word-count option is phrased as a minimum rather than as "label:value".
                if (TextUtils.equals(option.key, "ai_write_count")) {
                    sb.append("，").append(option.label).append("不少于").append(it.label)
                } else {
                    sb.append("，").append(option.label).append(":").append(it.label)
                }
            }
        }

        return sb.toString()
    }

    @JvmStatic
    fun buildPromptText(
        text: String?,
        list: List<UploadItem>?,
        customOption: AiWriteSelectData?,
    ): String {
        if (!text.isNullOrEmpty()) {
            if (customOption == null) return text

            val promptTemplate = customOption.promptTemplate
            val options = customOption.categories

            // 如果提示模版都没有，使用默认拼装结果
            if (promptTemplate.isNullOrEmpty()) {
                return buildDefaultPrompt(customOption, text)
            }

            var result = promptTemplate.replace("{用户输入内容}", text)

            if (result.isNotEmpty()) {
                if (!options.isNullOrEmpty()) {
                    try {
                        val keyChoicesMap = mutableMapOf<String, String>()
                        // Options missing a label or a selectLabel are skipped, which leaves their
                        // placeholders for cleanup; if two options share a label, associate keeps
                        // the later one.
                        val validMappings = options.filter { it.label != null && it.selectLabel != null }
                        keyChoicesMap.putAll(validMappings.associate { it.label!! to it.selectLabel!! })

                        // Values are substituted after the user text is swapped for the marker, so
                        // braces or "{label}" typed by the user are neither replaced nor removed
                        // by the cleanup.
                        var modifiedResult = promptTemplate.replace("{用户输入内容}", USER_TEXT_MARK)
                        for ((key, value) in keyChoicesMap) {
                            modifiedResult = modifiedResult.replace("{$key}", value)
                        }
                        result = modifiedResult

                        if (result.contains("{")) {
                            result = cleanLeftoverPlaceholders(result)
                        }
                        result = result.replace(USER_TEXT_MARK, text)
                    } catch (e: Exception) {
                        FallbackDelegatingLogger.log(LogLevel.ERROR, "InputTextHelper", "replacePlaceholders error: ${e.message}")
                        // On failure, only the user-text placeholder is filled and every option
                        // placeholder stays in the result.
                        result = promptTemplate.replace("{用户输入内容}", text)
                    }
                } else {
                    // 如果没有选项数据，过滤占位符
                    try {
                        // Only the exact shape "{a}、{b}," followed by optional spaces is removed;
                        // other placeholders are left as they are.
                        result = Regex("\\{\\w+\\}、\\{\\w+\\},\\s*").replace(result, "")
                    } catch (e: Exception) {
                        FallbackDelegatingLogger.log(LogLevel.ERROR, "InputTextHelper", "replacePlaceholders filter error: ${e.message}")
                        result = text
                    }
                }
            }

            if (result.isNotEmpty()) {
                return result
            }

            return buildDefaultPrompt(customOption, text)
        } else if (list != null) {
            // Items matching neither kind are skipped, and image is tested before document; if
            // nothing matches, "" is returned.
            for (item in list) {
                if (isImage(item)) {
                    return AiChatConfig.getDrsProcessHint()
                } else if (isDocument(item)) {
                    return AiChatConfig.getDrsHint()
                }
            }
        }
        return ""
    }

    // Removes each unresolved {placeholder} together with its clause, up to the neighbouring separators.
    private fun cleanLeftoverPlaceholders(value: String): String {
        var result = value
        while (result.contains("{")) {
            val start = result.indexOf('{')
            // Searches backward from the brace; if there is no earlier "，", everything from the
            // start of the string up to the next separator is dropped.
            val previousComma = result.lastIndexOf('，', start)
            val end = result.indexOf('}', start)
            // An unclosed brace cannot be removed, so stop instead of looping forever
            if (end == -1) break
            val candidates = mutableListOf(
                result.indexOf('，', end),
                result.indexOf('、', end),
            ).filter { it != -1 }
            // With no separator after the brace, the clause runs to the end of the string.
            val nextIndex = candidates.minOrNull() ?: result.length
            val before =
                result.substring(0, if (previousComma != -1) previousComma + 1 else 0)
            // nextIndex points at the separator itself, so it is kept and joined to the previous
            // "，".
            val after = result.substring(nextIndex).trimStart()
            val cleaned = before + after
            // Trace: "写，风格:{s}，字数" becomes "写，" + "，字数", and the doubled comma collapses to
            // "写，字数"; whitespace around commas is also dropped.
            result = cleaned.replace(Regex("，\\s*，|\\s*，\\s*|，\\s*\$"), "，")
                .trim()
                .replace(Regex("\\s+"), " ")
        }
        return result
    }
}
