package com.bririlin.kmp.base.tts

import app.log.FallbackDelegatingLogger

/**
 * Markdown 流处理工具类
 * 用于精确读取 Markdown 中的纯文本内容，去除标记符号
 * 不引入 WebView，纯 Kotlin 实现
 */
object MarkdownStreamingProcessor {

    // 正则表达式缓存，避免重复编译（性能优化）
    val patterns = mapOf(
        // 代码块必须在行内代码之前处理
        "codeBlocks" to Regex("```[\\w]*\\n?([\\s\\S]*?)```"),
        "inlineCode" to Regex("`([^`]*)`"),

        // LaTeX 内容提取
        "latexInline" to Regex("\\$[^$]*\\$"),
        "latexBlock" to Regex("\\$\\$[\\s\\S]*?\\$\\$"),
        "latexInlineContent" to Regex("\\$([^$]*)\\$"),
        "latexBlockContent" to Regex("\\$\\$([\\s\\S]*?)\\$\\$"),

        // 图片和链接（图片优先级更高，要在链接之前处理）
        "images" to Regex("!\\[.*?\\]\\(.*?\\)"),
        "links" to Regex("\\[([^\\]]*)\\]\\([^)]*\\)"),

        // 粗体和斜体（粗体优先）
        "boldAsterisk" to Regex("\\*\\*(.*?)\\*\\*"),
        "boldUnderscore" to Regex("__(.*?)__"),
        "italicAsterisk" to Regex("\\*(.*?)\\*"),
        "italicUnderscore" to Regex("(?<![\\w])_(.*?)_(?![\\w])"),

        "strikethrough" to Regex("~~(.*?)~~"),

        // 标题标记
        "headers" to Regex("^#{1,6}\\s*", RegexOption.MULTILINE),

        // 其他标记
        "hr" to Regex("^[-*_]{3,}$", RegexOption.MULTILINE),
        "blockquote" to Regex("^>\\s*", RegexOption.MULTILINE),
        "unorderedList" to Regex("^[\\s]*[-*+]\\s+", RegexOption.MULTILINE),
        "orderedList" to Regex("^[\\s]*\\d+\\.\\s+", RegexOption.MULTILINE),
        "tablePipe" to Regex("\\|"),
        "tableSeparator" to Regex("^[\\s]*:?-+:?[\\s]*$", RegexOption.MULTILINE),

        // HTML 和清理
        "htmlTags" to Regex("<[^>]*>"),
        "escapeChars" to Regex("\\\\(.)"),
        "multipleNewlines" to Regex("\\n{3,}"),
        "multipleSpaces" to Regex(" {2,}"),

        // 扩展标签
        "quark_ext_block_card" to Regex("\\[\\((\\w+)\\)\\]"),
        "blankPattern" to Regex("[\\u00A0\\u2007\\u202F\\u2060\\uFEFF]"),
        "quark_ext_inline_span" to Regex("\\[\\[(\\w+)\\]\\]")
    )

    /**
     * 去除 Markdown，返回纯文本
     *
     * @param text 输入的 Markdown 文本
     * @return 去除标记后的纯文本
     */
    fun cleanMarkdown(text: String): String {
        if (text.isEmpty()) return text

        var result = text

        // 1. 转换 LaTeX 语法为 Markdown 符号
        result = convertLatexToMarkdown(result)

        // 2. 移除 <!--no_mem_begin--> 和 <!--no_mem_end--> 标签
        result = processIgnoreHideTag(result)

        // 3. 去除代码块，保留代码内容
        result = patterns["codeBlocks"]!!.replace(result, "$1")

        // 4. 去除行内代码，保留代码内容
        result = patterns["inlineCode"]!!.replace(result, "$1")

        // 5. 去除图片标记
        result = patterns["images"]!!.replace(result, "")

        // 6. 去除链接标记，保留链接文字
        result = patterns["links"]!!.replace(result, "$1")

        // 7. 去除粗体和斜体标记
        result = patterns["boldAsterisk"]!!.replace(result, "$1")
        result = patterns["boldUnderscore"]!!.replace(result, "$1")
        result = patterns["italicAsterisk"]!!.replace(result, "$1")
        result = patterns["italicUnderscore"]!!.replace(result, "$1")

        // 8. 去除删除线标记
        result = patterns["strikethrough"]!!.replace(result, "$1")

        // 9. 去除标题标记
        result = patterns["headers"]!!.replace(result, "")

        // 10. 去除分隔线
        result = patterns["hr"]!!.replace(result, "")

        // 11. 去除引用标记
        result = patterns["blockquote"]!!.replace(result, "")

        // 12. 处理无序列表标记
        result = patterns["unorderedList"]!!.replace(result, "")

        // 13. 处理转义字符
        result = patterns["escapeChars"]!!.replace(result, "$1")

        // 14. 移除 (quark_ext_block_card)
        result = patterns["quark_ext_block_card"]!!.replace(result, "")

        // 15. 清理多余的空行和空格
        result = patterns["multipleNewlines"]!!.replace(result, "\n\n")
        result = patterns["multipleSpaces"]!!.replace(result, " ")
        result = patterns["blankPattern"]!!.replace(result, " ")
        result = patterns["quark_ext_inline_span"]!!.replace(result, "")

        return result.trim()
    }

    /**
     * 将 LaTeX 语法转换为 Markdown 公式符号
     *
     * LaTeX 行内公式: \( ... \) -> $ ... $
     * LaTeX 行块公式: \[ ... \] -> $$ ... $$
     *
     * @param text 包含 LaTeX 语法的文本
     * @return 转换后的文本
     */
    fun convertLatexToMarkdown(text: String): String {
        var result = text

        try {
            // 将行块级、行内公式分隔符转换为 $$ 和 $
            result = result
                .replace("\\[", "\$\$")   // 改 \[ -> $$
                .replace("\\]", "\$\$")   // 改 \] -> $$
                .replace("\\(", "\$")     // 改 \( -> $
                .replace("\\)", "\$")     // 改 \) -> $

            return result
        } catch (e: Exception) {
            FallbackDelegatingLogger.instance.error("MarkdownStreamingProcessor", "convertLatexToMarkdown Error: ${e.message}", e)
            return text
        }
    }

    /**
     * 移除 <!--no_mem_begin--> 和 <!--no_mem_end--> 标签
     *
     * @param text 需要处理的内容
     * @return 处理后的内容，出错时返回原内容
     */
    fun processIgnoreHideTag(text: String): String {
        var result = text
        try {
            result = result.replace("<!--no_mem_begin-->", "")
                .replace("<!--no_mem_end-->", "")
            return result
        } catch (e: Exception) {
            FallbackDelegatingLogger.instance.error("MarkdownStreamingProcessor", "processIgnoreHideTag failed", e)
            return result
        }
    }

}
