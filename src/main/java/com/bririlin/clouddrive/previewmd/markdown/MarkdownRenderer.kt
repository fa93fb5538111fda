/*
 * Builds a themed Markwon pipeline and a RecyclerView MarkwonAdapter that shows a list of parsed
 * Markdown nodes, one row per node. The init block registers an SVG loader with Glide once per
 * process, configures plugins for links, HTML, tables, task lists, syntax highlighting, Glide
 * images and LaTeX, and then maps node classes to row entries. render passes nodes to the adapter.
 * While binding, each entry records its live TextViews, Mermaid diagram views and table scroll
 * views in the renderer's sets and maps, which recycling shrinks and clear empties. setActive
 * reaches both the diagrams already bound and those created later.
 */
package com.bririlin.clouddrive.previewmd.markdown

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.util.LruCache
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.target.Target
import com.bririlin.browser.R
import com.bririlin.clouddrive.previewmd.data.ResourceUriResolver
import com.bririlin.clouddrive.previewmd.ui.ReaderColors
import com.uc.sdk.ulog.ULog
import com.ucweb.common.util.thread.ThreadManager
import io.noties.markwon.AbstractMarkwonPlugin
import io.noties.markwon.Markwon
import io.noties.markwon.MarkwonConfiguration
import io.noties.markwon.core.MarkwonTheme
import io.noties.markwon.ext.latex.JLatexAsyncDrawableSpan
import io.noties.markwon.ext.latex.JLatexMathBlock
import io.noties.markwon.ext.latex.JLatexMathPlugin
import io.noties.markwon.ext.strikethrough.StrikethroughPlugin
import io.noties.markwon.ext.tables.TableTheme
import io.noties.markwon.ext.tasklist.TaskListPlugin
import io.noties.markwon.html.HtmlPlugin
import io.noties.markwon.image.AsyncDrawable
import io.noties.markwon.image.AsyncDrawableScheduler
import io.noties.markwon.image.AsyncDrawableSpan
import io.noties.markwon.image.glide.GlideImagesPlugin
import io.noties.markwon.inlineparser.MarkwonInlineParserPlugin
import io.noties.markwon.linkify.LinkifyPlugin
import io.noties.markwon.recycler.MarkwonAdapter
import io.noties.markwon.recycler.table.TableEntry
import io.noties.markwon.recycler.table.TableEntryPlugin
import io.noties.markwon.syntax.Prism4jThemeDarkula
import io.noties.markwon.syntax.Prism4jThemeDefault
import io.noties.markwon.syntax.SyntaxHighlightPlugin
import io.noties.prism4j.Prism4j
import io.noties.prism4j.ext.GrammarLocatorDef
import java.io.InputStream
import org.commonmark.node.FencedCodeBlock
import org.commonmark.node.Heading
import org.commonmark.node.IndentedCodeBlock
import org.commonmark.node.Node

internal class MarkdownRenderer(
    private val context: Context,
    private val resources: ResourceUriResolver,
    private val baseTextSize: Float,
    private val onLink: (String) -> Unit,
    private val onImage: (String) -> Unit,
) {
    private val theme = ReaderColors()
    /**
     * Every TextView bound by any TextEntry, so that clear can unschedule their async drawables; a
     * view is removed again when its row is recycled.
     */
    private val textViews = mutableSetOf<TextView>()
    /**
     * Mermaid views that are currently bound; setActive and clear walk this set, and the entry
     * removes a view when it destroys it.
     */
    private val diagrams = mutableSetOf<MermaidDiagramView>()
    /**
     * Last value given to setActive; a diagram created during a later bind starts with it.
     */
    private var active = true
    /**
     * Read once, so the Prism theme and every Mermaid view use the same mode for the renderer's
     * lifetime.
     */
    private val darkMode = theme.dark
    private val requestManager: RequestManager

    val markwon: Markwon
    private val tableEntries = TableEntryAdapter()
    val adapter: MarkwonAdapter

    init {
        // The lock and the flag on the shared SvgImageLoader object make the DocumentImage loader
        // get prepended only once per process, even when several renderers are built at the same
        // time.
        synchronized(SvgImageLoader) {
            if (!SvgImageLoader.isEnabled) {
                Glide.get(context.applicationContext).registry
                    .prepend(DocumentImage::class.java, InputStream::class.java, SvgImageLoader.SvgImageLoaderFactory())
                SvgImageLoader.isEnabled = true
            }
        }
        requestManager = Glide.with(context)
        val tableTheme = TableTheme.buildWithDefaults(context)
            .tableBorderColor(theme.divider)
            .tableBorderWidth(dpToPx(1f))
            .tableCellPadding(dpToPx(12f), dpToPx(12f))
            .tableHeaderRowBackgroundColor(theme.card)
            .tableEvenRowBackgroundColor(theme.subtle)
            .build()
        val builder = Markwon.builder(context)
            .usePlugin(object : AbstractMarkwonPlugin() {
                override fun configureConfiguration(builder: MarkwonConfiguration.Builder) {
                    // Replaces Markwon's default link handling, so every tapped link is passed to
                    // onLink.
                    builder.linkResolver { _, link -> onLink(link) }
                }

                override fun configureTheme(builder: MarkwonTheme.Builder) {
                    builder.linkColor(theme.accent)
                        .isLinkUnderlined(false)
                        .blockMargin(dpToPx(12f))
                        .blockQuoteColor(theme.highlight)
                        .blockQuoteWidth(dpToPx(3f))
                        .bulletWidth(dpToPx(5f))
                        .listItemColor(theme.commentsText)
                        .headingBreakHeight(0)
                        .headingTextSizeMultipliers(floatArrayOf(1.7f, 1.4f, 1.2f, 1.1f, 1.03f, 1.0f))
                        .codeTypeface(Typeface.MONOSPACE)
                        .codeBackgroundColor(theme.surface)
                        .codeBlockBackgroundColor(Color.TRANSPARENT)
                        .codeBlockMargin(0)
                        .codeTextSize(spToPx(baseTextSize * 0.88f).toInt())
                        .codeBlockTextSize(spToPx(baseTextSize * 0.86f).toInt())
                }
            })
            .usePlugin(MarkwonInlineParserPlugin.create())
            .usePlugin(HtmlPlugin.create())
            .usePlugin(LinkifyPlugin.create())
            .usePlugin(TableEntryPlugin.create(tableTheme))
            .usePlugin(StrikethroughPlugin.create())
            .usePlugin(TaskListPlugin.create(theme.accent, theme.commentsText, theme.background))

        val prism4j = Prism4j(GrammarLocatorDef())
        val prismTheme = if (darkMode) Prism4jThemeDarkula.create()
        else Prism4jThemeDefault.create()
        markwon = builder
            .usePlugin(SyntaxHighlightPlugin.create(prism4j, prismTheme))
            .usePlugin(
                GlideImagesPlugin.create(object : GlideImagesPlugin.GlideStore {
                    override fun load(drawable: AsyncDrawable): RequestBuilder<Drawable> {
                        val destination = drawable.destination
                        // data: URIs go to Glide unchanged, and every other destination is wrapped
                        // in DocumentImage so the prepended loader can resolve it through
                        // ResourceUriResolver; Glide's timeout is 15000 ms, and a failure shows
                        // the error drawable.
                        val request = if (destination.startsWith("data:")) {
                            requestManager.load(destination).timeout(15_000)
                        } else {
                            requestManager.load(DocumentImage(resources, destination)).timeout(15_000)
                        }
                        return request.error(R.drawable.cd_md_image_error)
                    }

                    // Clearing the target through the same RequestManager cancels the load that
                    // belongs to a recycled image span.
                    override fun cancel(target: Target<*>) = requestManager.clear(target)
                })
            )
            .usePlugin(
                JLatexMathPlugin.create(
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_SP,
                        baseTextSize,
                        context.resources.displayMetrics,
                    )
                ) {
                    // Enables inline formulas as well as blocks, and renders formulas on
                    // ThreadManager's executor instead of the caller's thread.
                    it.inlinesEnabled(true)
                        .executorService(ThreadManager.getExecutor())
                    it.theme().textColor(theme.mainText)
                }
            )
            .build()
        // Any node class not named in an include falls back to the plain text entry; indented code
        // and formula blocks reuse TextEntry with their own layouts.
        adapter = MarkwonAdapter.builder(TextEntry(R.layout.cd_md_text, baseTextSize))
            .include(FencedCodeBlock::class.java, FencedCodeEntry())
            .include(IndentedCodeBlock::class.java, TextEntry(R.layout.cd_md_code, baseTextSize * 0.86f))
            .include(JLatexMathBlock::class.java, TextEntry(R.layout.cd_md_formula, baseTextSize))
            // Plain tables and tables wrapped with a scroll group share one entry.
            .include(m13.a_2::class.java, tableEntries)
            .include(GroupWrapper::class.java, tableEntries)
            .build()
    }

    /**
     * notifyDataSetChanged makes every visible row bind again against the new node list.
     */
    fun render(nodes: List<Node>) {
        adapter.setParsedMarkdown(markwon, nodes)
        adapter.notifyDataSetChanged()
    }

    /**
     * Stops async drawables and formulas from updating views that are no longer needed, drops
     * cached text and table scroll state, and destroys every bound diagram.
     */
    fun clear() {
        textViews.toList().forEach { textView ->
            AsyncDrawableScheduler.unschedule(textView)
            textView.text = null
        }
        textViews.clear()
        tableEntries.clear()
        diagrams.forEach {
            it.destroy()
        }
        diagrams.clear()
    }

    /**
     * Besides storing the flag for future binds, this updates every diagram that is bound now.
     */
    fun setActive(value: Boolean) {
        active = value
        diagrams.forEach { it.setActive(value) }
    }

    /**
     * Truncates toward zero, so 12dp at density 2.75 gives 33px.
     */
    private fun dpToPx(value: Float) = (value * context.resources.displayMetrics.density).toInt()

    private fun spToPx(value: Float) = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_SP,
        value,
        context.resources.displayMetrics,
    )

    private class TextHolder(view: View) : MarkwonAdapter.Holder(view) {
        val textView: TextView = itemView.findViewById(R.id.cd_md_text)
    }

    /**
     * After a bind the frame holds either a Mermaid view, a notice TextView or a nested code
     * holder; the two fields track whichever one needs teardown.
     */
    private class FencedCodeHolder(val frame: FrameLayout) : MarkwonAdapter.Holder(frame) {
        var mermaidView: MermaidDiagramView? = null
        var codeHolder: TextHolder? = null
    }

    /**
     * One instance per node class or layout. Each instance has its own cache, so the same node
     * rendered by two entries is cached twice.
     */
    private inner class TextEntry(
        private val layoutRes: Int,
        private val textSize: Float,
    ) : MarkwonAdapter.Entry<Node, TextHolder>() {
        // Rendered text per node, sized by character count.
        private val cache = object : LruCache<Node, Spanned>(512 * 1024) {
            // The 512*1024 capacity counts characters. An empty result still counts as 1, so every
            // entry adds to the total.
            override fun sizeOf(key: Node, value: Spanned) = value.length.coerceAtLeast(1)
        }

        override fun createHolder(inflater: LayoutInflater, parent: ViewGroup) =
            TextHolder(inflater.inflate(layoutRes, parent, false))

        override fun bindHolder(markwon: Markwon, holder: TextHolder, node: Node) {
            // The same TextView may be added again on a later bind; the set keeps it only once.
            textViews += holder.textView
            holder.textView.textSize = textSize
            // Only the code layout gets the surface background. Other layouts keep their inflated
            // background.
            if (layoutRes == R.layout.cd_md_code) holder.itemView.setBackgroundColor(theme.surface)
            // Extra spacing grows with the base size: a base of 17 gives 6dp, which is 18px at
            // density 3.
            holder.textView.setLineSpacing(dpToPx(baseTextSize * 6f / 17f).toFloat(), 1f)
            holder.textView.setTextColor(theme.mainText)
            // On a cache miss the node is rendered, stripped of leading and trailing line breaks,
            // and has its image spans wrapped before it is stored.
            val rendered = cache[node] ?: markwon.render(node).let { spanned ->
                var start = 0
                var end = spanned.length
                // For "\n\nabc\n" start moves to 2 and end to 5, which leaves "abc". Text made
                // only of line breaks ends up empty.
                while (start < end && (spanned[start] == '\n' || spanned[start] == '\r')) start++
                while (end > start && (spanned[end - 1] == '\n' || spanned[end - 1] == '\r')) end--
                val trimmed = if (start == 0 && end == spanned.length) spanned else SpannableStringBuilder(spanned, start, end)
                val images = trimmed.getSpans(0, trimmed.length, AsyncDrawableSpan::class.java)
                // Each image span gets a MarkdownImageLinkSpan over exactly the same range. This
                // is done on a copy, so the trimmed text is never changed.
                val withLinks = if (images.isEmpty()) trimmed else {
                    SpannableStringBuilder(trimmed).apply {
                        images.forEach { span ->
                            setSpan(
                                MarkdownImageLinkSpan(this@MarkdownRenderer, span),
                                trimmed.getSpanStart(span),
                                trimmed.getSpanEnd(span),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
                            )
                        }
                    }
                }
                cache.put(node, withLinks)
                withLinks
            }
            // Going through Markwon instead of setting text directly lets it schedule the async
            // image and formula drawables against this view.
            markwon.setParsedMarkdown(holder.textView, rendered)
            // Headings and plain text rows share one layout and are recycled into each other, so
            // padding is set on every bind. Code and formula layouts keep the padding from their
            // XML.
            if (node is Heading) {
                holder.textView.setPadding(dpToPx(24f), dpToPx(16f), dpToPx(24f), dpToPx(8f))
            } else if (layoutRes == R.layout.cd_md_text) {
                holder.textView.setPadding(dpToPx(24f), dpToPx(8f), dpToPx(24f), dpToPx(8f))
            }
        }

        /**
         * Empties the view and stops its drawables, so a recycled row holds no references to
         * images from the node it showed before.
         */
        override fun onViewRecycled(holder: TextHolder) {
            AsyncDrawableScheduler.unschedule(holder.textView)
            holder.textView.text = ""
            textViews -= holder.textView
        }

        override fun clear() = cache.evictAll()
    }

    private inner class FencedCodeEntry : MarkwonAdapter.Entry<Node, FencedCodeHolder>() {
        /**
         * A separate TextEntry with its own cache, distinct from the one that handles indented
         * code blocks.
         */
        private val codeEntry = TextEntry(R.layout.cd_md_code, baseTextSize * 0.86f)

        /**
         * The frame is built in code and only becomes filled during bind, because one holder may
         * show code first and a diagram later.
         */
        override fun createHolder(inflater: LayoutInflater, parent: ViewGroup) = FencedCodeHolder(
            FrameLayout(context).apply { layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT) }
        )

        override fun bindHolder(markwon: Markwon, holder: FencedCodeHolder, node: Node) {
            val fence = node as FencedCodeBlock
            // The frame may be rebound from a diagram to code or back, so the previous content is
            // torn down and removed before anything new is added.
            holder.mermaidView?.let {
                it.destroy()
                diagrams -= it
            }
            holder.mermaidView = null
            holder.codeHolder?.let(codeEntry::onViewRecycled)
            holder.codeHolder = null
            holder.frame.removeAllViews()

            // Uses the first word of the info string: "Mermaid theme=dark" gives "Mermaid", which
            // matches whatever its case.
            val language = fence.info.orEmpty().trim().substringBefore(' ')
            if (language.equals("mermaid", ignoreCase = true)) {
                // Sources longer than 50000 characters never get a diagram view; they get the same
                // failure notice as a constructor that throws.
                val diagram = if (fence.literal.length <= 50_000) {
                    try {
                        MermaidDiagramView(context, fence.literal, darkMode, baseTextSize)
                    } catch (e: RuntimeException) {
                        // Without a usable system WebView, show a text notice instead of the diagram.
                        ULog.w("PreViewMd", "System WebView is unavailable: ${e.javaClass.simpleName}")
                        null
                    }
                } else null
                if (diagram == null) {
                    holder.frame.addView(TextView(context).apply {
                        setText(R.string.cd_md_diagram_failed)
                        setTextColor(theme.commentsText)
                        setPadding(dpToPx(24f), dpToPx(16f), dpToPx(24f), dpToPx(16f))
                    })
                } else {
                    // The new diagram receives the current flag, because setActive only reached
                    // diagrams that were already bound.
                    diagram.setActive(active)
                    holder.mermaidView = diagram
                    diagrams += diagram
                    holder.frame.addView(diagram, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT).apply {
                        setMargins(dpToPx(24f), dpToPx(8f), dpToPx(24f), dpToPx(8f))
                    })
                }
            } else {
                // A fresh code holder is inflated on every bind with the frame as its parent, and
                // it is bound through codeEntry so that it uses that entry's cache.
                val code = codeEntry.createHolder(LayoutInflater.from(context), holder.frame)
                holder.codeHolder = code
                holder.frame.addView(code.itemView)
                codeEntry.bindHolder(markwon, code, fence)
            }
        }

        /**
         * Mirrors the teardown at the start of bindHolder, but leaves the child views in the frame
         * until the next bind.
         */
        override fun onViewRecycled(holder: FencedCodeHolder) {
            holder.mermaidView?.let {
                it.destroy()
                diagrams -= it
            }
            holder.mermaidView = null
            holder.codeHolder?.let(codeEntry::onViewRecycled)
            holder.codeHolder = null
        }

        override fun clear() = codeEntry.clear()
    }

    /**
     * Wraps Markwon's TableEntry. Tables that carry the same GroupWrapper group key scroll
     * sideways together and keep a shared offset.
     */
    private inner class TableEntryAdapter : MarkwonAdapter.Entry<Node, MarkwonAdapter.Holder>() {
        private val tableEntry = TableEntry.create(MarkdownTableConfigure())
        /**
         * The views currently bound for each group; an empty set is removed by unbindScroll.
         */
        private val scrollGroups = mutableMapOf<Any, MutableSet<HorizontalScrollView>>()
        /**
         * The last offset per group. It survives unbinding, so a table that comes back into view
         * returns to where its group was.
         */
        private val scrollPositions = mutableMapOf<Any, Int>()
        /**
         * The reverse index that lets each callback check whether a view still belongs to the
         * group it was posted for.
         */
        private val viewToGroup = mutableMapOf<HorizontalScrollView, Any>()
        /**
         * Set while siblings are being moved, so that their own scroll callbacks do not broadcast
         * the same offset back.
         */
        private var scrolling = false

        /**
         * Runs after layout through post. If the view was rebound or unbound in the meantime, the
         * identity check skips it. The listener is attached only after scrollTo, so restoring
         * never broadcasts.
         */
        private fun restoreScroll(view: HorizontalScrollView, group: Any) {
            if (viewToGroup[view] !== group) return
            view.scrollTo(scrollPositions[group] ?: 0, 0)
            view.setOnScrollChangeListener { _, scrollX, _, _, _ -> onScrollChanged(view, group, scrollX) }
        }

        private fun onScrollChanged(source: HorizontalScrollView, group: Any, x: Int) {
            if (scrolling || viewToGroup[source] !== group) return
            // When the offset has not changed, nothing is stored and nothing is broadcast.
            if (scrollPositions[group] == x) return
            scrollPositions[group] = x
            scrolling = true
            scrollGroups[group].orEmpty().forEach {
                if (it !== source) it.scrollTo(x, 0)
            }
            scrolling = false
        }

        /**
         * Only resets views that have not joined a group since the post was made.
         */
        private fun resetScroll(view: HorizontalScrollView) {
            if (viewToGroup[view] == null) view.scrollTo(0, 0)
        }

        /**
         * Walks the whole view tree. Every TextView gets the table text size and color;
         * MdTableCellView gets the value as baseMinWidth and other text views get it as minWidth.
         */
        private fun applyMinWidth(width: Int, view: View) {
            if (view is TextView) {
                view.textSize = baseTextSize * 0.9f
                view.setTextColor(theme.mainText)
                if (view is MdTableCellView) view.baseMinWidth = width else view.minWidth = width
            }
            if (view is ViewGroup) {
                for (index in 0 until view.childCount) applyMinWidth(width, view.getChildAt(index))
            }
        }

        /**
         * Checks the cells depth first and stops at the first MdTableCellView whose text holds a
         * LaTeX span.
         */
        private fun containsFormula(view: View): Boolean {
            if (view is MdTableCellView &&
                (view.text as? Spanned)?.let { it.getSpans(0, it.length, JLatexAsyncDrawableSpan::class.java) }?.isNotEmpty() == true
            ) return true
            if (view is ViewGroup) {
                for (index in 0 until view.childCount) {
                    if (containsFormula(view.getChildAt(index))) return true
                }
            }
            return false
        }

        /**
         * Detaches the listener and removes the view from its group. The group entry is dropped
         * when its last view leaves, but its stored offset is kept.
         */
        private fun unbindScroll(holder: TableEntry.Holder) {
            (holder.itemView as? HorizontalScrollView)?.let { view ->
                view.setOnScrollChangeListener(null)
                val group = viewToGroup.remove(view) ?: return
                scrollGroups[group]?.remove(view)
                if (scrollGroups[group].isNullOrEmpty()) scrollGroups.remove(group)
            }
        }

        override fun createHolder(inflater: LayoutInflater, parent: ViewGroup) =
            tableEntry.createHolder(inflater, parent)

        override fun bindHolder(markwon: Markwon, holder: MarkwonAdapter.Holder, node: Node) {
            holder as TableEntry.Holder
            val table = node as m13.a_2
            // The group membership from the previous bind is removed first, so a reused view never
            // stays in two groups.
            unbindScroll(holder)
            tableEntry.bindHolder(markwon, holder, table)
            // Column count is the number of cells in the first section that starts with a row.
            val columns = generateSequence(table.firstChild) { it.next }
                .firstNotNullOfOrNull { section ->
                    (section.firstChild as? m13.d_2)?.let { row ->
                        generateSequence(row.firstChild) { it.next }.count()
                    }
                }?.coerceAtLeast(1)
                ?: 1
            // Three columns without a formula get no minimum, three columns with a formula get
            // 128dp, and five or more columns always get 128dp per cell.
            val minWidth = if (columns < 5) {
                if (containsFormula(holder.itemView)) dpToPx(128f) else 0
            } else dpToPx(128f)
            applyMinWidth(minWidth, holder.itemView)
            (holder.itemView as? HorizontalScrollView)?.let { view ->
                val group = (table as? GroupWrapper)?.group
                if (group == null) {
                    view.post { resetScroll(view) }
                    return@let
                }
                viewToGroup[view] = group
                scrollGroups.getOrPut(group) { mutableSetOf() } += view
                view.post { restoreScroll(view, group) }
            }
        }

        /**
         * Detaches every listener before the maps are emptied, since views that are still attached
         * could otherwise keep writing to group state.
         */
        override fun clear() {
            viewToGroup.keys.forEach { it.setOnScrollChangeListener(null) }
            viewToGroup.clear()
            scrollGroups.clear()
            scrollPositions.clear()
            tableEntry.clear()
        }

        /**
         * Leaves the scroll group before the wrapped entry recycles the holder.
         */
        override fun onViewRecycled(holder: MarkwonAdapter.Holder) {
            holder as TableEntry.Holder
            unbindScroll(holder)
            tableEntry.onViewRecycled(holder)
        }
    }
}
