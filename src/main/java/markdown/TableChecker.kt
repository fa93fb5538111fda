/*
 * Finds the last table in Markdown text and reports whether it is unfinished, along with its start
 * as a character offset. checkTable searches a code-block-stripped copy for the last header-like
 * row, walks back through pipe-started lines to the table's first row, then collects rows forward
 * and tests the first two against header, separator and column-count rules. The private String
 * helpers do the row parsing and matching.
 */
package markdown

object TableChecker {

    /**
     * Table 检测结果
     */
    data class TableCheckResult(
        val hasIncompleteTable: Boolean,   // 是否存在不完整表格
        val tableStartPosition: Int = -1 // 表格起始位置(字符索引)，无不完整表格时为-1
    )

    /**
     * 检测Markdown中是否存在表格,以及是否完整
     */
    fun checkTable(markdown: String): TableCheckResult {
        if (markdown.isBlank()) {
            return TableCheckResult(false)
        }
        /**
         * Lines of the stripped copy are read with the original's indices, so the stripping must
         * keep the line count unchanged.
         */
        val filterCodeBlockText = IncompleteHtmlDetector.stripCodeBlocks(markdown)
        val lines = markdown.split("\n")
        val filterLines = filterCodeBlockText.split("\n")
        // 逆序遍历找到最后一个表头标记行
        val lastHeaderIndex = lines.indices
            .reversed()
            .firstOrNull { index ->
                val filterLine = filterLines[index].trim()
                // 行不存在双管道符并且行不存在公式、反斜杠等
                val withOutFormula = filterLine.doublePipeFormula() || filterLine.contains("\$") || filterLine.contains("\\")
                // The final line needs only a leading pipe, so a partial last row such as "| a |
                // b" still qualifies; earlier lines must be closed rows with at least three pipes.
                val lastFilterLine = index == lines.size - 1
                !withOutFormula && (lastFilterLine || filterLine.isTableHeader()) && filterLine.startsWith("|")
            } ?: -1
        if (lastHeaderIndex == -1) return TableCheckResult(false)

        // 向前查找表格起始位置（连续的表格行）
        var tableStartIndex = lastHeaderIndex
        /**
         * Blank lines are skipped rather than ending the table, so pipe rows separated by empty
         * lines join one table.
         */
        for (i in lastHeaderIndex - 1 downTo 0) {
            val line = lines[i].trim()
            if (line.isEmpty()) continue  // 跳过空行
            if (line.startsWith("|")) {
                tableStartIndex = i
            } else {
                break
            }
        }

        // 计算表格起始位置（字符索引）
        val startPosition = tableStartIndex.getContentPosition(markdown)
        // 收集表格内容（从表头开始到最后一个表格行）
        val tableLines = arrayListOf<String>()
        for (i in tableStartIndex until lines.size) {
            val line = lines[i].trim()
            val endLine = filterLines[i].trim()

            if (line.isEmpty()) {
                tableLines.add(line)
                continue
            }
            // The stop test reads the stripped line while the original line is stored; blank lines
            // kept here are dropped just below.
            if (!endLine.startsWith("|")) break
            tableLines.add(line)
        }
        if (tableLines.isEmpty()) return TableCheckResult(false)

        // 过滤掉空行
        val nonEmptyLines = tableLines.filter { it.trim().isNotEmpty() }
        if (nonEmptyLines.isEmpty()) return TableCheckResult(false)
        // 验证表格格式
        val headerLine = nonEmptyLines[0].trim()
        /**
         * Only the first two non-empty rows are judged; a header like "| a | b" without its
         * closing pipe counts as unfinished.
         */
        if (headerLine.startsWith("|") && !headerLine.endsWith("|")) {
            return TableCheckResult(true, startPosition)  // 不完整: 表头未闭合
        }

        // 如果只有表头行，肯定不完整
        if (nonEmptyLines.size == 1) {
            return TableCheckResult(true, startPosition)
        }

        // 需要至少有一行分隔符行
        if (nonEmptyLines.size >= 2) {
            val separatorLine = nonEmptyLines[1].trim()

            // 如果没有分隔符行，不完整
            if (!separatorLine.isTableSeparator()) {
                return TableCheckResult(true, startPosition)
            }

            // 检查表头和分隔符列数是否一致
            val headerCells = headerLine.splitRow()
            val separatorCells = separatorLine.splitRow()

            // Example: "| a | b |" against "|---|" gives two header cells and one separator cell,
            // so the table is reported unfinished.
            if (headerCells.isEmpty() || separatorCells.isEmpty() ||
                headerCells.size != separatorCells.size) {
                return TableCheckResult(true, startPosition)
            }
        }
        return TableCheckResult(false)
    }

    // 将行索引换算为原文中的字符索引
    private fun Int.getContentPosition(markdown: String): Int {
        // Sums each preceding line's length plus one for its newline; for "ab\n| x |" and row 1
        // the offset is 3.
        if (this <= 0) return 0
        val lines = markdown.split("\n")
        if (this >= lines.size) return markdown.length
        var position = 0
        for (i in 0 until this) {
            position += lines[i].length + 1
        }
        return position
    }

    /**
     * Strips the edge pipes and trims each cell, so "| a | b |" yields ["a", "b"]; rows lacking
     * either edge pipe, or just "|" or "||", give an empty list.
     */
    private fun String.splitRow(): List<String> = if (this.startsWith("|") && this.endsWith("|")) {
        if (this.length <= 2) {
            emptyList()
        } else {
            // 分割单元格
            this.substring(1, this.length - 1).split("|").map { it.trim() }
        }
    } else {
        emptyList()
    }

    // 检查是否是表格标题行
    private fun String.isTableHeader(): Boolean = this.startsWith("|") && this.endsWith("|") && count { it == '|' } >= 3

    // 检查是否包含双管道符
    private fun String.doublePipeFormula(): Boolean = Regex("^\\|\\|.+\\|\\|$").matches(this)
    // 检查是否是表格分隔符行
    private fun String.isTableSeparator(): Boolean = if (this.startsWith("|") && this.endsWith("|") && this.length > 2) {
        val cells = this.substring(1, this.length - 1).split("|")
        // Every cell must be dashes with optional edge colons, like "---" or ":-:"; an empty or
        // blank cell fails.
        cells.all { cell ->
            val trimmed = cell.trim()
            // 分隔符: 不能为空，且只包含 - 和 :
            // 支持单个横线，如 "-"、"---" 或 ":---:"
            trimmed.matches(Regex("^:?-+:?$"))
        }
    } else {
        false
    }

}
