/*
 * Renders a chat message's Markdown into a Markwon adapter, in either normal or merged-text mode.
 * Blank input is dropped early. For complete messages, parsed nodes are looked up in a shared
 * cache under a key built from the holder key, the content and the mode. On a miss, the content is
 * preprocessed and parsed on the chosen dispatcher, stored if complete, and then handed to the
 * adapter on the main thread.
 */
package com.alrivik.chat_native.contentview.markdown

import com.alrivik.chat.trace.TraceLogger2
import app.chat.config.AiChatConfig
import app.ui.UuidGenerator
import markdown.MarkdownStreamingProcessor
import io.noties.markwon.Markwon
import io.noties.markwon.recycler.opt.MarkwonAdapter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ChatMarkdownHolderImpl(
    adapter: MarkwonAdapter, markwon: Markwon,
    cacheKey:String?
): BaseMarkdownRenderer(adapter, markwon, cacheKey) {


    override suspend fun render(content: String, isComplete: Boolean, async: Boolean,mergeTextNode:Boolean) {
        if (content.isBlank()) {
            TraceLogger2.instance.debug("ChatMarkdownFactory", "render skip blank content")
            return
        }
        // Merging applies only when the caller asks for it and the config flag is on; either one
        // alone gives normal mode.
        val mergeTextMode = mergeTextNode && AiChatConfig.isMdMergeTextOnTypingEnabled()
        val cache =
            MarkdownRenderNodeCache.getInstance()
        // The mode is part of the key, so the same text rendered merged and normal is cached as
        // two separate entries.
        val contentKey = cache.cacheKey((cacheKey ?: UuidGenerator.INSTANCE.generateId())+"_"+content+"_"+mergeTextMode)
        // Incomplete content skips the lookup here and is never stored below, so streaming renders
        // always parse afresh.
        val markNodes = if (isComplete) {
            MarkdownRenderNodeCache.getInstance().getNodes(contentKey)
        } else {
            null
        }
        // The mode is set before either branch so cached nodes and freshly parsed nodes are
        // applied under the same mode.
        markwon.setRenderMode(if (mergeTextMode) MarkwonRenderMode.MERGE_TEXT_NODE else MarkwonRenderMode.NORMAL)
        if (markNodes != null) {// 有缓存，不需要做形态转换了
            adapter.setRenderedMarkdown(markwon, markNodes)
        } else {
            // Without async, the parse runs on the main thread, immediately if the caller is
            // already there.
            val dispatcher = if (async) Dispatchers.Default else Dispatchers.Main.immediate
            withContext(dispatcher) {
                val streamText = MarkdownStreamingProcessor.preprocessMarkdown(content, isComplete)
                // Preprocessing can turn non-blank input into blank text; in that case nothing is
                // parsed, cached or shown.
                if (streamText.isBlank()) {
                    TraceLogger2.instance.info("ChatMarkdownFactory", "render skip blank content")
                    return@withContext
                }
                val result =
                    MarkdownRenderNodeCache.getInstance().parseNodes(
                        markwon,
                        streamText,
                        mergeTextMode
                    )
                if (isComplete) {
                    MarkdownRenderNodeCache.getInstance().putNodes(contentKey, result)
                }
                // The adapter is updated back on the main thread because the parse may have run on
                // Dispatchers.Default.
                withContext(Dispatchers.Main.immediate) {
                    adapter.setRenderedMarkdown(markwon, result)
                }
            }
        }
    }

}
