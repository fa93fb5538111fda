package app.chat.reference

import com.alrivik.chat_native.contentview.chat_meta.text_plain.RelatedDoc

/**
 * 引用摘要辅助类
 * 负责根据引用源数量生成摘要文本，并区分网盘文件和资料的来源类型
 */
object ReferenceSummaryHelper {

    /**
     * 引用来源数量统计
     * 将资料来源数量分为文件来源（fileSourceCount）和资料来源（materialSourceCount）
     */
    data class SourceCounts(
        val fileSourceCount: Int = 0,
        val materialSourceCount: Int = 0,
        val totalCount: Int = 0
    )

    /**
     * 根据文件来源数量和资料来源数量生成摘要文本
     *
     * 这是核心摘要逻辑，不依赖 [RelatedDoc] 类型
     *
     * @param fileCount 网盘文件来源数量
     * @param materialCount 资料来源数量
     * @return 摘要文本
     *
     * 摘要文本变化逻辑：
     * - 仅有网盘文件：参考X项网盘文件完成思考
     * - 仅有资料：参考了X篇资料
     * - 两者都有：参考X项网盘文件和Y项资料完成思考
     * - 都没有：空字符串
     */
    fun buildSummaryText(fileCount: Int, materialCount: Int): String {
        return when {
            // The combined case must be tested first, or the file-only branch would catch it. For
            // example, 2 files and 3 materials give "参考2项网盘文件和3项资料完成思考".
            fileCount > 0 && materialCount > 0 -> "参考${fileCount}项网盘文件和${materialCount}项资料完成思考"
            fileCount > 0 -> "参考${fileCount}项网盘文件完成思考"
            materialCount > 0 -> "参考了${materialCount}篇资料"
            else -> ""
        }
    }

    /**
     * 根据 RelatedDoc 列表生成摘要文本
     *
     * - 网盘文件：type = "file_source"
     * - 资料：type != "file_source" 或为 null
     *
     * @param relatedDocs 引用来源文档列表
     * @return 摘要文本
     */
    fun buildSummary(relatedDocs: List<RelatedDoc>?): String {
        val counts = countSources(relatedDocs)
        return buildSummaryText(counts.fileSourceCount, counts.materialSourceCount)
    }

    /**
     * 将 RelatedDoc 转换为 Map 格式，列表为空时返回 null
     */
    fun toSourceMaps(relatedDocs: List<RelatedDoc>?): List<Map<String, Any?>>? {
        // Returns null rather than an empty list when there are no docs.
        return relatedDocs?.takeIf { it.isNotEmpty() }?.map { it.toSourceMap() }
    }

    /**
     * 统计引用来源类型
     *
     * 遍历 [RelatedDoc] 列表，通过 [RelatedDoc.type] 判断来源类型
     *
     * @param relatedDocs 引用来源文档列表
     * @return 来源统计
     */
    fun countSources(relatedDocs: List<RelatedDoc>?): SourceCounts {
        // Null and empty lists both yield all-zero counts, so buildSummary returns an empty string
        // for them.
        if (relatedDocs.isNullOrEmpty()) return SourceCounts()

        var fileCount = 0
        var materialCount = 0

        relatedDocs.forEach { doc ->
            if (doc.type == "file_source") {
                fileCount++
            } else {
                materialCount++
            }
        }

        return SourceCounts(
            fileSourceCount = fileCount,
            materialSourceCount = materialCount,
            totalCount = relatedDocs.size
        )
    }

    /**
     * 检查引用来源是否包含高亮信息
     *
     * 满足以下任一条件即认为有高亮：
     * 1. highlightMode 为 true
     * 2. highlightRef 不为空
     *
     * @param references 引用源列表
     * @return 是否有高亮引用
     */
    fun hasHighlight(references: List<RelatedDoc>?): Boolean {
        if (references.isNullOrEmpty()) return false
        // A highlightRef that is only whitespace does not count as a highlight.
        return references.any { ref ->
            ref.highlightMode || (!ref.highlightRef.isNullOrBlank())
        }
    }
}
