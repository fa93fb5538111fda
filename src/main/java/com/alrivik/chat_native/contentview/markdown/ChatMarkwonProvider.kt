/*
 * Builds the one Markwon instance used for chat markdown, setting theme values and adding image,
 * HTML, table, syntax highlighting, task list, strikethrough, LaTeX, inline parser and card
 * plugins. The provider itself is handed to several plugins and to the card inline processor as
 * card parser, card event listener and span view model provider. It forwards each of those calls
 * to a delegate installed through a setter. Because the plugins keep the provider rather than the
 * delegates, delegates can be set or replaced after construction; until then, lookups fall back to
 * an empty string or null and events are dropped.
 */
package com.alrivik.chat_native.contentview.markdown

import android.content.Context
import app.chat.config.AiChatConfig
import app.ui.DimensionHelper
import com.alrivik.chat_native.contentview.markdown.span.CardData
import com.alrivik.chat_native.contentview.markdown.span.CardEventListener
import com.alrivik.ui.resource.ResourceUtil
import io.noties.markwon.Markwon
import io.noties.markwon.SoftBreakAddsNewLinePlugin
import io.noties.markwon.core.MarkwonTheme
import io.noties.markwon.ext.latex.JLatexMathPlugin
import io.noties.markwon.ext.strikethrough.StrikethroughPlugin
import io.noties.markwon.ext.tables.TableTheme
import com.alrivik.chat_native.contentview.markdown.ChatTableTheme.tableCellPadding
import com.alrivik.chat_native.contentview.markdown.ChatTableTheme.tableHeaderTextColor
import com.alrivik.chat_native.contentview.markdown.ChatTableTheme.tableHeaderTextTypeface
import com.alrivik.chat_native.contentview.markdown.ChatTableTheme.tableRowTextColor
import io.noties.markwon.ext.tasklist.TaskListPlugin
import io.noties.markwon.html.HtmlPlugin
import io.noties.markwon.image.glide.GlideImagesPlugin
import io.noties.markwon.inlineparser.CloseBracketInlineProcessor
import io.noties.markwon.inlineparser.MarkwonInlineParser
import io.noties.markwon.inlineparser.MarkwonInlineParserPlugin
import io.noties.markwon.inlineparser.OpenBracketInlineProcessor
import io.noties.markwon.movement.MovementMethodPlugin
import io.noties.markwon.recycler.table.TableEntryPlugin
import io.noties.markwon.syntax.Prism4jThemeDefault
import io.noties.markwon.syntax.SyntaxHighlightPlugin
import io.noties.prism4j.Prism4j
import io.noties.prism4j.ext.GrammarLocatorDef

/**
 * Implements all three callback interfaces itself, so plugins can be created with this instance
 * before any real delegate exists.
 */
internal class ChatMarkwonProvider(private val context: Context) : QuarkExtCardParser,
    CardEventListener, SpanViewModelProvider {

    /**
     * Configuration callbacks passed to plugin factories while the Markwon builder runs.
     */
    private companion object {
        private fun configureHtmlPlugin(plugin: HtmlPlugin) {
            // Adds SpanStyleTagHandler on top of HtmlPlugin's own tag handlers.
            plugin.addHandler(SpanStyleTagHandler())
        }

        private fun configureTableTheme(builder: TableTheme.Builder) {
            builder.apply {
                // Header, odd and even rows each get a separate background color from
                // MarkdownConfig defaults.
                tableHeaderRowBackgroundColor(MarkdownConfig.Defaults.greyPageBackground)
                tableOddRowBackgroundColor(MarkdownConfig.Defaults.whitePageBackground)
                tableEvenRowBackgroundColor(MarkdownConfig.Defaults.pageBackground)
                tableHeaderTextColor(MarkdownConfig.Defaults.textColor)
                tableHeaderTextTypeface(MarkdownConfig.Defaults.boldTypeface)
                tableRowTextColor(MarkdownConfig.Defaults.textColorDark)
                tableBorderColor(MarkdownConfig.Defaults.lineColor)
                tableBorderWidth(MarkdownConfig.Defaults.dividerWidth)
                // Both padding values go through DimensionHelper.toIntPx, so the table theme
                // receives whole-pixel values.
                tableCellPadding(DimensionHelper.toIntPx(10f), DimensionHelper.toIntPx(14f))
            }
        }

        private fun configureInlineParser(
            provider: ChatMarkwonProvider,
            factoryBuilder: MarkwonInlineParser.FactoryBuilder
        ) {
            // Removing the default bracket processors and adding them back after
            // CardInlineProcessor puts the card processor ahead of them in registration order, so
            // for any trigger character they share, the card processor is tried first.
            factoryBuilder.excludeInlineProcessor(OpenBracketInlineProcessor::class.java)
                .excludeInlineProcessor(CloseBracketInlineProcessor::class.java)
                .addInlineProcessor(CardInlineProcessor(provider))
                .addInlineProcessor(OpenBracketInlineProcessor())
                .addInlineProcessor(CloseBracketInlineProcessor())

            // Registered last, after the card and restored bracket processors.
            factoryBuilder.addInlineProcessor(ChatLatexInlineProcessor(1))
        }

        private fun configureLatexPlugin(builder: JLatexMathPlugin.Builder) {
            builder.inlinesEnabled(true)
            // Uses the same swipe-exit flag that is passed to LatexScrollMovementMethod below,
            // which keeps scrollable formulas and the movement method in agreement.
            builder.enableScrollableLatex(AiChatConfig.isSwipeExitEnabled())
            // Formulas that fail to render are passed to LatexErrorHandler instead of being
            // dropped.
            builder.errorHandler(LatexErrorHandler())
        }
    }

    /**
     * Delegates for the three interfaces. Each stays null until its setter runs, and a later
     * setter call replaces the earlier delegate.
     */
    private var quarkExtCardParser: QuarkExtCardParser? = null
    private var linkTracker: CardEventListener? = null
    private var dataProvider: SpanViewModelProvider? = null

    /**
     * Built during construction. The delegate fields are declared above this property, so they
     * already hold null when the plugins receive this partly built provider, and any callback made
     * during the build reaches the empty fallbacks. The code theme's first color, 0x00FFFFFF, has
     * zero alpha.
     */
    val markwon: Markwon = Markwon.builder(context)
        .apply {
            // The heading top delta is +8 and the bottom delta is -8, both run through
            // DimensionHelper. headingBreakColor has zero alpha. The six multipliers cover H1 to
            // H6: H1 text is 1.375 times the base size, H2 is 1.25, H3 is 1.125, and H4 to H6 stay
            // at base size.
            theme(
                ChatMarkwonTheme.builderWithDefaults(this@ChatMarkwonProvider.context
                )
                    .blockMargin(DimensionHelper.toIntPx(14f))
                    .firstBlockMargin(DimensionHelper.toIntPx(20f))
                    .bulletWidth(DimensionHelper.toIntPx(4f))
                    .listParagraphSpacing(MarkdownConfig.Defaults.getDefaults().listSpacing)
                    .paragraphSpacing(MarkdownConfig.Defaults.getDefaults().quoteSpacing)
                    .headingTopSpacingDelta(DimensionHelper.toIntPx(8f))
                    .headingBottomSpacingDelta(DimensionHelper.toIntPx(-8f))
                    .lineSpacing(MarkdownConfig.Defaults.getDefaults().headingSpacing)
                    .lineHeight(MarkdownConfig.Defaults.getDefaults().lineHeight.toInt())
                    .codeTypeface(MarkdownConfig.Defaults.boldTypeface)
                    .linkColor(ResourceUtil.getColor("Link"))
                    .isLinkUnderlined(false)
                    .thematicBreakHeight(DimensionHelper.toIntPx(1f))
                    .thematicBreakColor(ResourceUtil.getColor("Line"))
                    .headingBreakColor(0x00FFFFFF)
                    .blockQuoteColor(ResourceUtil.getColor("Line"))
                    .blockQuoteWidth(DimensionHelper.toIntPx(2f))
                    .headingTextSizeMultipliers(
                        floatArrayOf(
                            1.375f,
                            1.25f,
                            1.125f,
                            1.0f,
                            1.0f,
                            1.0f
                        )
                    )
            )
                .usePlugin(GlideImagesPlugin.create(this@ChatMarkwonProvider.context))
                .usePlugin(GlideAsyncDrawableLoaderPlugin(this@ChatMarkwonProvider.context))
                .usePlugin(HtmlPlugin.create { plugin -> configureHtmlPlugin((plugin)) })
                .usePlugin(BlockQuotePlugin(this@ChatMarkwonProvider))
                .usePlugin(TableEntryPlugin.create { builder -> configureTableTheme((builder)) })
                .usePlugin(
                    SyntaxHighlightPlugin.create(
                        Prism4j(GrammarLocatorDef()),
                        ChatPrism4jTheme.create(0x00FFFFFF, -7798013)
                    )
                )
                .usePlugin(TaskListPlugin.create(this@ChatMarkwonProvider.context))
                .usePlugin(StrikethroughPlugin.create())
                .usePlugin(JLatexMathPlugin.create(DimensionHelper.toPx(MarkdownConfig.Defaults.getDefaults().textSize)) { builder -> configureLatexPlugin((builder)) })
                .usePlugin(MovementMethodPlugin.create(LatexScrollMovementMethod(this@ChatMarkwonProvider.context, AiChatConfig.isSwipeExitEnabled())))
                .usePlugin(MarkwonInlineParserPlugin.create { factoryBuilder -> configureInlineParser(this@ChatMarkwonProvider, (factoryBuilder)) })
                .usePlugin(FencedCodeBlockPlugin())
                .usePlugin(
                    QuarkCardPlugin(
                        this@ChatMarkwonProvider.context,
                        this@ChatMarkwonProvider,
                        this@ChatMarkwonProvider,
                        ChatMarkdownFactory.spanFactory
                    )
                )

            // Runs inside the same apply block on the same builder, so this plugin is added only
            // when the preload-on-exit flag is on; soft line breaks then render as new lines.
            if (AiChatConfig.isPreloadOnExitEnabled()) {
                usePlugin(SoftBreakAddsNewLinePlugin.create())
            }
        }
        .build()

    /**
     * Returns an empty string when no parser has been set.
     */
    override fun getCardContent(cardId: String): String {
        return quarkExtCardParser?.getCardContent(cardId) ?: ""
    }

    override fun getCardType(cardId: String): String {
        // Falls back to an empty type in the same way that content does when no parser is set.
        return quarkExtCardParser?.getCardType(cardId) ?: ""
    }

    /**
     * Select, remove and update events are dropped while no link tracker is set.
     */
    override fun onSelect(link: String) {
        linkTracker?.onSelect(link)
    }

    override fun onRemove(link: String) {
        linkTracker?.onRemove(link)
    }

    override fun onUpdate(link: String) {
        linkTracker?.onUpdate(link)
    }

    /**
     * Can be called after markwon is built, because plugins reach the parser only through this
     * provider.
     */
    fun setQuarkExtCardParser(quarkExtCardParser: QuarkExtCardParser) {
        this.quarkExtCardParser = quarkExtCardParser
    }

    fun setLinkTracker(linkTracker: CardEventListener) {
        this.linkTracker = linkTracker
    }

    /**
     * Replaces any earlier data provider; the view model and span calls below go to whichever one
     * is current.
     */
    fun setDataProvider(dataProvider: SpanViewModelProvider) {
        this.dataProvider = dataProvider
    }

    /**
     * The type argument is only passed through; null is returned while no data provider is set.
     */
    override fun <VM : CardData?> getViewModel(sourceSeq: String): VM? {
        return dataProvider?.getViewModel(sourceSeq)
    }

    override fun <VM : CardData?> observeViewModel(
        sourceSeq: String,
        observer: SpanViewModelCallback<VM?>
    ) {
        // Without a data provider, the observer is not registered anywhere and is never called.
        dataProvider?.observeViewModel(sourceSeq, observer)
    }

    /**
     * The view model is discarded while no data provider is set.
     */
    override fun putViewModel(type: String, id: String, viewModel: CardData?) {
        dataProvider?.putViewModel(type, id, viewModel)
    }

    /**
     * Open and close pass the card type before the card id, in the same order they receive them.
     */
    override fun onSpanOpened(cardType: String, cardId: String, cardData: CardData) {
        dataProvider?.onSpanOpened(cardType, cardId, cardData)
    }

    override fun onSpanUpdated(cardId: String, cardType: String, cardData: CardData?) {
        // the data provider shares this interface, so it also takes the card id first
        dataProvider?.onSpanUpdated(cardId, cardType, cardData)
    }

    override fun onSpanClosed(cardType: String, cardId: String, cardData: CardData) {
        dataProvider?.onSpanClosed(cardType, cardId, cardData)
    }
}
