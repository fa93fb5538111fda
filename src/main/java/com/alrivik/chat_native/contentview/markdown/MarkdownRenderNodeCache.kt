/*
 * Splits a markdown answer into top-level blocks, wraps each as a NodeWrapper with its node info
 * and pre-rendered spans, and keeps such lists in an app-wide LRU cache of 15 entries. parseNodes
 * only builds the list; a caller stores it with putNodes and reads it back with getNodes, both of
 * which first pass the id through cacheKey.
 */
package com.alrivik.chat_native.contentview.markdown

import android.util.LruCache
import app.chat.config.AiChatConfig
import com.alrivik.chat.trace.TraceLogger2
import io.noties.markwon.Markwon
import io.noties.markwon.recycler.opt.ExtCustomBlock
import io.noties.markwon.recycler.opt.NodeWrapper
import org.commonmark.ext.gfm.tables.TableBlock
import org.commonmark.node.Document
import org.commonmark.node.FencedCodeBlock
import org.commonmark.node.LinkReferenceDefinition
import org.commonmark.node.Node

/**
 * Markdown 节点的解析与缓存
 */
internal class MarkdownRenderNodeCache private constructor() {
    // 按 cacheId 缓存解析后的节点
    private val nodeCache = LruCache<String, List<NodeWrapper>>(15)

    fun putNodes(id: String, nodes: List<NodeWrapper>) {
        val key = cacheKey(id)
        nodeCache.put(key, nodes)
    }

    fun clearCache() {
        nodeCache.evictAll()
    }

    fun getNodes(id: String): List<NodeWrapper>? {
        val key = cacheKey(id)
        return nodeCache.get(key)
    }

    /**
     * 将 markdown 解析为 Node 列表
     * NodeWrapper 会预解析 NodeInfo，并预渲染 spanned
     */
    fun parseNodes(markwon: Markwon, markdown: String, needRenderSpanned: Boolean): List<NodeWrapper> {
        // Merging is used only when spans are wanted and the config switch is on; this one flag
        // picks both the Markwon render mode and the grouping below.
        val want = needRenderSpanned && AiChatConfig.isMdMergeTextOnTypingEnabled()
        markwon.setRenderMode(if (want) MarkwonRenderMode.MERGE_TEXT_NODE else MarkwonRenderMode.NORMAL)

        val root = markwon.parse(markdown)
        var child: Node? = root.firstChild
        val nodeWrappers: MutableList<NodeWrapper>
        // An empty document becomes one wrapper around the root itself, so the result is never an
        // empty list.
        if (child == null) {
            nodeWrappers = mutableListOf(NodeWrapper(root, 0))
        } else {
            nodeWrappers = ArrayList()
            if (!want) {
                // 每个顶层节点单独包装，跳过链接引用定义
                var index = 0
                while (child != null) {
                    // Link reference definitions get no wrapper and use no index, so the indices
                    // stay consecutive.
                    if (child !is LinkReferenceDefinition) {
                        nodeWrappers.add(NodeWrapper(child, index))
                        index++
                    }
                    // next is read before unlink, which detaches the block from the root and
                    // clears its sibling links, so each wrapper holds a standalone node.
                    val next = child.next
                    child.unlink()
                    child = next
                }
            } else {
                // 合并连续的普通节点，特殊块单独包装
                var merged: Node = Document()
                var index = 0
                while (child != null) {
                    val next = child.next
                    // Custom blocks, tables, fenced code and link reference definitions each get
                    // their own wrapper, while runs of other blocks between them go into one
                    // Document. For example, paragraph, list, table, paragraph gives three
                    // wrappers with indices 0, 1 and 2.
                    if (child !is ExtCustomBlock && child !is TableBlock
                        && child !is FencedCodeBlock
                        && child !is LinkReferenceDefinition) {
                        merged.appendChild(child)
                    } else {
                        if (merged.firstChild != null) {
                            nodeWrappers.add(NodeWrapper(merged, index))
                            index++
                        }
                        nodeWrappers.add(NodeWrapper(child, index))
                        index++
                        merged = Document()
                    }
                    // The last run of merged blocks is flushed once the final child has been
                    // handled.
                    if (next == null && merged.firstChild != null) {
                        nodeWrappers.add(NodeWrapper(merged, index))
                        index++
                    }
                    child = next
                }
            }
        }
        // Custom blocks are numbered in document order, counting only custom-block wrappers; for
        // example, table, custom, custom gives the two custom blocks 0 and 1.
        var customBlockIndex = 0
        for (wrapper in nodeWrappers) {
            wrapper.generateNodeInfoIfNeed()
            // A failed pre-render is logged together with the markdown, and the wrapper is still
            // returned.
            try {
                wrapper.renderSpanned(markwon)
            } catch (e: Exception) {
                TraceLogger2.i(TAG, "\u9884\u6e32\u67d3\u8282\u70b9\u5931\u8d25: " + e.message + " content=" + markdown)
            }
            val wrappedNode = wrapper.wrappedNode
            if (wrappedNode is ExtCustomBlock) {
                wrappedNode.setCustomBlockIndex(customBlockIndex)
                customBlockIndex++
            }
        }
        return nodeWrappers
    }

    /**
     * Ids over 16 characters are replaced by their hash code with a prefix, so two long ids with
     * equal hashes share one entry.
     */
    fun cacheKey(id: String): String = if (id.length > 16) "md_${id.hashCode()}" else id

    companion object {
        private const val TAG = "MarkdownRenderNodeCache"

        @Volatile
        private var instance: MarkdownRenderNodeCache? = null

        fun getInstance(): MarkdownRenderNodeCache {
            // Double-checked locking on the volatile field creates a single instance.
            return instance ?: synchronized(this) {
                instance ?: MarkdownRenderNodeCache().also { instance = it }
            }
        }
    }
}
