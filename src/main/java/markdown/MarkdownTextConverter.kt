/*
 * Turns Markdown-formatted text into plain text through an ordered chain of regex replacements,
 * where each step works on the previous step's output. stripMarkdownForCopy runs the full chain:
 * LaTeX, tables, math, media, links, code, block and inline styles, HTML, entities, whitespace and
 * cards. stripMarkdown only handles tags, escapes, newlines, cards and spans. Both either hand
 * each block card's captured text to an optional callback and splice in its result, or delete the
 * card. Many patterns are looked up by key in the shared processor's map, and the !! throws if a
 * key is absent. looksLikeMarkdown is a separate yes/no heuristic.
 */
package markdown

import app.function.Function1

/**
 * Markdown文本转换器，用于将包含Markdown格式的文本转换为干净的文本
 * - 永远返回 String（空也返回 ""）
 * - 表格行：去掉管道符但保留内容
 * - 块样式：保留正文、去掉结构标记
 * - 行内样式：保留内容、去掉标记
 * - block卡片：可选展开/剥离
 */
object MarkdownTextConverter {
    /**
     * A line counts as a separator when it starts and ends with "|" and holds three or more
     * dashes, as in "| --- | --- |". MULTILINE applies ^ and $ to each line.
     */
    private val TABLE_SEPARATOR_REGEX = Regex("^\\s*\\|.*-{3,}.*\\|\\s*$",
        RegexOption.MULTILINE
    )
    /**
     * Group 1 is everything between the first and last pipe (greedy .+). The trailing \s* can
     * absorb a newline when a blank line follows, which is why unwrapTableRow checks for one.
     */
    private val TABLE_ROW_REGEX = Regex(
        "^\\s*\\|(.+)\\|\\s*$",
        RegexOption.MULTILINE
    )

    // 把「块级样式」集中到一起
    private val BLOCK_PATTERNS = mapOf(
        "hrForCopy" to Regex("^\\s*(?:[-*_]\\s*){3,}$", RegexOption.MULTILINE),
        "headersForCopy" to Regex("^(#{1,6})[ \\t]+(.*)$", RegexOption.MULTILINE),
        "blockquoteForCopy" to Regex("^((?:>\\s*)+)(.*)$", RegexOption.MULTILINE)
    )

    // 把「行内样式」也集中：注意采用有序 alternation，粗体先于斜体/下划线
    private val EMPHASIS_REGEX = Regex(
        buildString {
            // The order of the branches matters: triple stars are tried first so "***x***" is not
            // eaten as "**" plus stray stars. Each branch's content may not start or end with
            // whitespace, and a single character is allowed. Branch n is capture group n.
            append("""\*\*\*([^*\s][^*\n]*?[^*\s]|[^*\s])\*\*\*""")
            append("|")
            append("""\*\*([^*\s][^*\n]*?[^*\s]|[^*\s])\*\*""")
            append("|")
            append("""__([^_\s][^_\n]*?[^_\s]|[^_\s])__""")
            append("|")
            // The lookarounds keep a lone star from pairing with half of a "**".
            append("""(?<!\*)\*([^*\s][^*\n]*?[^*\s]|[^*\s])\*(?!\*)""")
            append("|")
            // Underscores need non-word neighbours, so snake_case names such as a_b_c stay intact.
            append("""(?<!\w)(?<!_)_([^_\s][^_\n]*?[^_\s]|[^_\s])_(?!_)(?!\w)""")
            append("|")
            append("""~~([^~\s][^~\n]*?[^~\s]|[^~\s])~~""")
        }
    )

    // 供 Regex.replace 使用的纯函数（注意：匹配到“空白 + 捕获组(内容) + 空白”再只保留捕获组）
    private fun unwrapTableRow(m: MatchResult): CharSequence {
        // Example: "| a | b |" gives group " a | b ", and that becomes "a   b" once the inner
        // pipes are spaced and the result is trimmed.
        val content = m.groupValues[1].replace("|", " ").trim()
        // 保留末尾换行以免影响多行结构
        return if (m.value.endsWith("\n")) "$content\n" else content
    }

    // 展开 block 卡片：有捕获内容时交给回调，否则返回空
    private fun expandBlockCardForCopy(
        k: Function1<String, String>,
        m: MatchResult
    ): CharSequence {
        // The group count is the same for every match of a given regex, so this depends only on
        // the shared pattern having a capture group. The callback's return value replaces the
        // whole card.
        if (m.groupValues.size > 1) {
            val inner = m.groupValues[1].trim()
            return k.invoke(inner)
        }
        return ""
    }

    // 展开 block 卡片：有捕获内容时交给回调，否则返回空
    private fun expandBlockCard(k: Function1<String, String>, m: MatchResult): CharSequence {
        // Same logic as expandBlockCardForCopy; this one serves stripMarkdown.
        if (m.groupValues.size > 1) {
            val inner = m.groupValues[1].trim()
            return k.invoke(inner)
        }
        return ""
    }

    // 行内强调：根据命中的捕获组返回对应文本内容
    private fun extractEmphasisText(m: MatchResult): CharSequence {
        // Groups of branches that did not match come back as "", and each branch needs at least
        // one character. So the first non-empty group is the branch that matched, e.g. "**bold**"
        // gives gs[2] = "bold".
        val gs = m.groupValues
        return when {
            gs[1].isNotEmpty() -> gs[1] // ***text***
            gs[2].isNotEmpty() -> gs[2] // **text**
            gs[3].isNotEmpty() -> gs[3] // __text__
            gs[4].isNotEmpty() -> gs[4] // *text*
            gs[5].isNotEmpty() -> gs[5] // _text_
            gs[6].isNotEmpty() -> gs[6] // ~~text~~
            else -> m.value
        }
    }

    /** Markdown links "[text](url)" become their text; the rest stays as it is. */
    fun convertMdLinkText(text: String): String =
        com.bririlin.kmp.base.tts.MarkdownStreamingProcessor.patterns["links"]!!.replace(text, "$1")

    /**
     * 将Markdown文本转换为干净的文本内容
     * @param text 包含Markdown格式的文本
     * @param expandBlockCard 展开块卡片内容的回调（默认 null，即剥离块卡片）
     */
    fun stripMarkdownForCopy(
        text: String,
        expandBlockCard: Function1<String, String>? = null
    ): String {
        // Empty input is returned unchanged, before any shared pattern is touched.
        if (text.isEmpty()) return text

        var tx = text

        // LaTeX转换
        tx = com.bririlin.kmp.base.tts.MarkdownStreamingProcessor.convertLatexToMarkdown(tx)

        // 硬裁剪：标签块处理
        tx = com.bririlin.kmp.base.tts.MarkdownStreamingProcessor.processIgnoreHideTag(tx)

        // 表格：去掉分隔行，保留单元格（但保留换行）
        tx = TABLE_SEPARATOR_REGEX.replace(tx, "")
        // Separators are removed first, so "| --- |" lines disappear instead of turning into bare
        // dashes.
        tx = TABLE_ROW_REGEX.replace(tx) { m -> unwrapTableRow(m) }

        // 数学
        tx = com.bririlin.kmp.base.tts.MarkdownStreamingProcessor.patterns["latexBlockContent"]!!.replace(tx, "$1")
        tx = com.bririlin.kmp.base.tts.MarkdownStreamingProcessor.patterns["latexInlineContent"]!!.replace(tx, "$1")

        // 多媒体/链接/代码
        tx = com.bririlin.kmp.base.tts.MarkdownStreamingProcessor.patterns["images"]!!.replace(tx, "")
        // Images are removed before links are reduced to their text, so the links step never sees
        // the bracket-and-paren tail of image syntax.
        tx = com.bririlin.kmp.base.tts.MarkdownStreamingProcessor.patterns["links"]!!.replace(tx, "$1")
        tx = com.bririlin.kmp.base.tts.MarkdownStreamingProcessor.patterns["codeBlocks"]!!.replace(tx, "$1")
        tx = com.bririlin.kmp.base.tts.MarkdownStreamingProcessor.patterns["inlineCode"]!!.replace(tx, "$1")

        // 块级样式（结构标记剥离）
        tx = BLOCK_PATTERNS["headersForCopy"]!!.replace(tx, "$2")           // 保留正文
        // This runs before the emphasis pass, so a "***" rule line is deleted rather than read as
        // emphasis.
        tx = BLOCK_PATTERNS["hrForCopy"]!!.replace(tx, "")                  // 删除分割线
        // Every leading ">" marker is dropped, e.g. "> > quote" gives "quote".
        tx = BLOCK_PATTERNS["blockquoteForCopy"]!!.replace(tx, "$2")        // 保留引用正文

        // 行内强调（保留内容，去标记）
        tx = EMPHASIS_REGEX.replace(tx) { m -> extractEmphasisText(m) }

        // HTML、转义、空白
        tx = com.bririlin.kmp.base.tts.MarkdownStreamingProcessor.patterns["htmlTags"]!!.replace(tx, "")
        // This runs after the emphasis pass, so characters it unescapes are never read as emphasis
        // markers.
        tx = com.bririlin.kmp.base.tts.MarkdownStreamingProcessor.patterns["escapeChars"]!!.replace(tx, "$1")
        // The entity replacements are exact literal matches, so only these lowercase spellings are
        // converted.
        tx = com.bririlin.kmp.base.tts.MarkdownStreamingProcessor.patterns["multipleNewlines"]!!.replace(tx, "\n\n")
            .replace("&nbsp;", " ")   // 不换行空格
            .replace("&thinsp;", " ") // 窄空格
            .replace("&ensp;", " ")   // en 空格
            .replace("&emsp;", " ")   // em 空格
            .replace("&zwsp;", "")    // 零宽空格
        tx = com.bririlin.kmp.base.tts.MarkdownStreamingProcessor.patterns["blankPattern"]!!.replace(tx, " ")
        // ext 块卡片 & span 标签
        tx = if (expandBlockCard != null) {
            // Card text has already gone through every earlier step. Whatever the callback returns
            // gets only span removal and the final trim.
            com.bririlin.kmp.base.tts.MarkdownStreamingProcessor.patterns["quark_ext_block_card"]!!
                .replace(tx, { m -> expandBlockCardForCopy(expandBlockCard, m) })
        } else {
            // With no callback, each whole card match is deleted.
            com.bririlin.kmp.base.tts.MarkdownStreamingProcessor.patterns["quark_ext_block_card"]!!.replace(tx, "")
        }
        // Runs after the card step, so spans are also removed from callback output.
        tx = com.bririlin.kmp.base.tts.MarkdownStreamingProcessor.patterns["quark_ext_inline_span"]!!.replace(tx, "")

        // Trimming clears edge whitespace left behind by deletions.
        return tx.trim()
    }

    /**
     * 判断文本是否包含Markdown格式
     * @param text 要检查的文本
     * @return 如果包含Markdown格式返回true，否则返回false
     */
    fun looksLikeMarkdown(text: String?): Boolean {
        // Null or empty input is never Markdown.
        if (text.isNullOrEmpty()) return false

        // 检查常见的Markdown模式
        val markdownPatterns = listOf(
            Regex("\\s*\\d+\\.\\s+"), // 有序列表
            Regex("\\s*[-*]\\s+"),  // 无序列表
            Regex("#\\s+[^#]+"),    // 标题
            Regex("\\*\\*.*?\\*\\*"),// 加粗
            Regex("_.*?_"),         // 斜体
            Regex("`.*?`"),         // 行内代码
            Regex("```.*?```"),     // 代码块
            Regex("\\[.*?\\]\\(.*?\\)"), // 链接
            Regex("!\\[.*?\\]\\(.*?\\)") // 图片
        )

        // The patterns are unanchored and rebuilt on every call, so a match anywhere counts:
        // "costs 5. Then" is true through the ordered-list pattern.
        return markdownPatterns.any { it.containsMatchIn(text) }
    }

    /**
     * 将Markdown文本转换为干净的文本内容
     * @param text 包含Markdown格式的文本
     * @param expandBlockCard 展开块卡片内容的回调（为 null 时剥离块卡片）
     * @return 转换后的干净文本，永不为 null
     */
    fun stripMarkdown(
        text: String,
        expandBlockCard: Function1<String, String>?
    ): String {
        if (text.isEmpty()) return text

        var tx = text

        // 硬裁剪：标签块处理
        tx = com.bririlin.kmp.base.tts.MarkdownStreamingProcessor.processIgnoreHideTag(tx)

        // 逃逸字符、空白规整
        tx = com.bririlin.kmp.base.tts.MarkdownStreamingProcessor.patterns["escapeChars"]!!.replace(tx, "$1")
        // Unlike the copy path, this path leaves tables, links, code and emphasis untouched and
        // goes straight on to cards.
        tx = com.bririlin.kmp.base.tts.MarkdownStreamingProcessor.patterns["multipleNewlines"]!!.replace(tx, "\n\n")

        // ext 块卡片（提取内容）& span 剥离
        tx = if (expandBlockCard != null) {
            // The card's trimmed group 1 goes through expandBlockCard to the callback, and the
            // callback's result replaces the card.
            com.bririlin.kmp.base.tts.MarkdownStreamingProcessor.patterns["quark_ext_block_card"]!!
                .replace(tx, { m -> expandBlockCard(expandBlockCard, m) })
        } else {
            // With no callback, each whole card is deleted.
            com.bririlin.kmp.base.tts.MarkdownStreamingProcessor.patterns["quark_ext_block_card"]!!.replace(tx, "")
        }
        tx = com.bririlin.kmp.base.tts.MarkdownStreamingProcessor.patterns["quark_ext_inline_span"]!!.replace(tx, "")

        // The result is trimmed, so input that only held removed cards comes back as "".
        return tx.trim()
    }
}
