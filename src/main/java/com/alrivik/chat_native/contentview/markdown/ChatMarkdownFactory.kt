/*
 * Builds Markdown renderers for chat messages, each pairing a MarkwonAdapter with a Markwon
 * instance held by a ChatMarkwonProvider. Creating a provider is costly, so a companion-level
 * queue holds up to two ready providers: init and every holder build top it up on an IO coroutine,
 * and createSimpleHolder and buildHolder take one from it, or make a new one when it is empty.
 * Providers are never handed back, so each holder keeps the provider it took. The card and span
 * registries are built once on first access, and init touches them early so later callers find
 * them ready. applyTheme and clearPools empty the provider queue and the text view and render node
 * caches, so later holders are built again from fresh resources.
 */
package com.alrivik.chat_native.contentview.markdown

import android.content.Context
import android.view.View

import androidx.annotation.WorkerThread

import com.bririlin.browser.R
import com.alrivik.chat.theme.ThemeType
import com.alrivik.chat_native.contentview.markdown.card.ChatCardFactory
import com.alrivik.chat_native.contentview.markdown.card.AiOfficeCardFactory
import com.alrivik.chat_native.contentview.markdown.card.SearchResourceFactory
import com.alrivik.chat_native.contentview.markdown.card.AiWriteLongTextCardFactory
import com.alrivik.chat_native.contentview.markdown.card.EndOfMultiNoteListCardFactory
import com.alrivik.chat_native.contentview.markdown.card.RecommendNoteListCardFactory
import com.alrivik.chat_native.contentview.markdown.card.ShoppingSkuRecommendCardFactory
import com.alrivik.chat_native.contentview.markdown.card.clouddrive.holder.CloudDriveAlbumCardFactory
import com.alrivik.chat_native.contentview.markdown.card.DrsClarifyCardFactory
import com.alrivik.chat_native.contentview.markdown.card.PlainCardFactory
import com.alrivik.chat_native.contentview.markdown.card.CardFactory
import com.alrivik.chat_native.contentview.markdown.card.SearchCoupleAvatarCardFactory
import com.alrivik.chat_native.contentview.markdown.card.TabContainerCardFactory
import com.alrivik.chat_native.contentview.markdown.card.VideoSimpleAnalysisCardFactory
import com.alrivik.chat_native.contentview.markdown.card.MedicalImageTextListCardFactory
import com.alrivik.chat_native.contentview.markdown.card.MultiDeepThinkCardFactory
import com.alrivik.chat_native.contentview.markdown.card.SearchImageListDoubleFactory
import com.alrivik.chat_native.contentview.markdown.card.AiWriterCardFactory
import chat.card.generate.ImageListCardFactory
import com.alrivik.chat_native.contentview.markdown.card.AiWriterCardFactory2
import com.alrivik.chat_native.contentview.markdown.card.GenerateImageListFactory
import com.alrivik.chat_native.contentview.markdown.card.SearchImageListCardFactory
import com.alrivik.chat_native.contentview.markdown.card.ImageListDoubleCardFactory
import com.alrivik.chat_native.contentview.markdown.card.CardTypeRegistry
import com.alrivik.chat_native.contentview.markdown.card.ThreeInOneCardFactory
import com.alrivik.chat_native.contentview.markdown.card.DocTranslateCardProvider
import com.alrivik.chat_native.contentview.markdown.card.DeepThinkWebSearchProvider
import com.alrivik.chat_native.contentview.markdown.card.SearchMultiImageListProvider
import com.alrivik.chat_native.contentview.markdown.card.OfficeCardProvider
import com.alrivik.chat_native.contentview.markdown.card.ImageListSingleProvider
import com.alrivik.chat_native.contentview.markdown.card.SimpleCardFactory
import com.alrivik.chat_native.contentview.markdown.card.ResearchProcessCardFactory
import com.alrivik.chat_native.contentview.markdown.card.RetrieveSimilarImageCardFactory
import com.alrivik.chat_native.contentview.markdown.card.ScanQRCardFactory
import com.alrivik.chat_native.contentview.markdown.card.AiWriteShortMainTextFactory
import com.alrivik.chat_native.contentview.markdown.card.SearchMultiImageListQuadFactory
import com.alrivik.chat_native.contentview.markdown.card.TravelSpotFactory
import com.alrivik.chat_native.contentview.markdown.card.ImageSearchCardFactory
import com.alrivik.chat_native.contentview.markdown.card.UnsupportedPcCardFactory
import com.alrivik.chat_native.contentview.markdown.card.ImageSourceCardFactory
import com.alrivik.chat_native.contentview.markdown.card.ScanResourceCardFactory
import com.alrivik.chat_native.contentview.markdown.card.LoginCardFactory
import com.alrivik.chat_native.contentview.markdown.card.ui.aitrack.card.AiTrackCardFactory
import com.alrivik.chat_native.contentview.markdown.card.WebRefSourceCardFactory
import com.alrivik.chat_native.contentview.markdown.card.AMapPoiCardFactory
import com.alrivik.chat_native.contentview.markdown.card.map.MapNavCardFactory
import com.alrivik.chat_native.contentview.markdown.card.AIOfficeCardFactory
import com.alrivik.chat_native.contentview.markdown.card.ppt.PptCardFactory
import com.alrivik.chat_native.contentview.markdown.card.clouddrive.holder.CloudDriveMelvoNorCardFactory
import com.alrivik.chat_native.contentview.markdown.card.clouddrive.holder.CloudDriveSearchCardFactory
import com.alrivik.chat_native.contentview.markdown.card.clouddrive.holder.AlbumDetailCardFactory
import com.alrivik.chat_native.contentview.markdown.card.clouddrive.holder.CloudDriveWikiAgreementFactory
import com.alrivik.chat_native.contentview.markdown.card.clouddrive.holder.CloudDriveAiAgreementFactory
import com.alrivik.chat_native.contentview.markdown.card.clouddrive.holder.CloudDriveDataCheckFactory
import com.alrivik.chat_native.contentview.markdown.card.clouddrive.holder.CloudDriveFaceAuthConfirmFactory
import com.alrivik.chat_native.contentview.markdown.card.clouddrive.holder.CloudDriveMelvoNorFactory
import com.alrivik.chat_native.contentview.markdown.span.CardSpanFactoryRegistry
import com.alrivik.chat_native.contentview.markdown.span.WebSourceGroupSpanFactory
import com.alrivik.chat_native.contentview.markdown.card.CardViewModel2
import com.alrivik.ui.resource.ResourceUtil

import app.errors.ErrorLogger
import com.uc.util.base.assistant.ExceptionReporter

import chat.card.generate.ImageCardFactory
import generate.ImageListCardFactory2
import chat.card.generate.ZaoDianVideoCardFactory
import chat.card.generate.ZaoDianGenVideoCardFactory

import io.noties.markwon.ext.MarkdownHelper
import io.noties.markwon.recycler.opt.MarkwonAdapter
import io.noties.markwon.recycler.opt.MarkwonVMHolderVMFactory
import io.noties.markwon.recycler.opt.MarkwonVMHolderView
import io.noties.markwon.recycler.opt.MarkwonVMHolderViewFactory
import io.noties.markwon.recycler.opt.SimpleEntry
import io.noties.markwon.recycler.table.opt.TableEntry

import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.atomic.AtomicInteger

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

import org.commonmark.ext.gfm.tables.TableBlock

import org.commonmark.node.FencedCodeBlock
import org.commonmark.node.Heading

import unnamed.MDLocationCardFactory

import util.DimenUtil

import app.ui.UuidGenerator

/**
 * MarkdownHolder 工厂类
 * 使用预热策略：创建一个资源缓存池，预先准备好可复用的Markwon等资源
 */
class ChatMarkdownFactory {
    companion object {
        /**
         * Background scope for pool refills and init work: SupervisorJob keeps one failed launch
         * from cancelling the scope's other jobs, and the handler reports and logs any uncaught
         * throwable instead of letting it crash the process.
         */
        private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob() + CoroutineExceptionHandler { _, throwable ->
            ExceptionReporter.report(throwable)
            ErrorLogger.INSTANCE.onError(throwable.message, throwable)
        })

        // Markwon 资源缓存池
        private val renderPool = ConcurrentLinkedQueue<ChatMarkwonProvider>()
        /**
         * Tracks the number of providers in renderPool, because ConcurrentLinkedQueue.size() walks
         * the whole queue. Every offer is followed by an increment and every successful poll by a
         * decrement, so the two stay in step between those paired calls.
         */
        private val renderPoolSize = AtomicInteger(0)

        /**
         * SYNCHRONIZED makes concurrent first callers block until one registry is built, so all
         * callers get the same instance.
         */
        private val cardFactoryLazy: Lazy<CardTypeRegistry> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            newCardFactory()
        }

        /**
         * Same one-time, thread-blocking construction as cardFactoryLazy, for the span registry.
         */
        private val spanFactoryLazy: Lazy<CardSpanFactoryRegistry> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            newSpanFactory()
        }

        // ChatTheme 当前主题
        private var currentTheme: ThemeType? = null

        /**
         * 应用新主题
         */
        fun applyTheme(themeType: ThemeType) {
            // Clears only on a real change, so calling with the current theme again keeps the
            // warmed pool and caches.
            if (currentTheme != themeType) {
                // Stored before clearing so holders built after this call see the new theme.
                currentTheme = themeType
                // 清理旧主题下的缓存
                clearPools()
            }
        }

        /**
         * The lock covers only the theme read and the launch; the launched body runs later on IO
         * outside the lock, so a second init call can start a second body.
         */
        @WorkerThread
        @Synchronized
        fun init(context: Context) {
            // Any state other than day mode maps to NIGHT.
            currentTheme = if (ResourceUtil.isDayMode()) {
                ThemeType.DAY
            } else {
                ThemeType.NIGHT
            }
            // 异步初始化自定义节点处理器与各类缓存
            scope.launch {
                // Installed before any parsing on this path, and before the registries and
                // providers are warmed.
                MarkdownHelper.setCustomNodeReconstructHandler(CustomNodeIdentifier())

                // 触发懒加载
                cardFactory

                // Reading the two properties forces both lazy registries to be built here on IO
                // instead of on the first caller's thread.
                spanFactory

                // 预置 Markwon 渲染池
                prewarmRenderPool(context)

                // 预置 TextView 缓存
                MarkdownTextViewCacheManager.getInstance().attachContext(context)
            }

        }

        /**
         * Shares the companion monitor with init and clearPools, so a refill and a drain never run
         * at the same time. Polls in the holder builders take no lock and may run meanwhile.
         */
        @WorkerThread
        @Synchronized
        fun prewarmRenderPool(context: Context) {
            // 如果池中已有足够数量的缓存资源，则跳过
            if (renderPoolSize.get() >= 2) {
                // Two is the target; a full pool returns without creating anything.
                return
            }

            // The repeat count is read once. With one provider left it is 1, and with an empty
            // pool it is 2, so at most two are created per call.
            repeat(2 - renderPoolSize.get()) {
                // Checked again before each creation so the count never passes two inside this
                // loop, even if it changed after the repeat count was read.
                if (renderPoolSize.get() < 2) {
                    // Built with whichever context the caller passed; pooled providers are shared
                    // by all later holders regardless of the context those holders use.
                    val markwonProvider = ChatMarkwonProvider(context)
                    // Offer comes before increment, so a concurrent reader may briefly see one
                    // more item in the queue than the counter shows, never fewer.
                    renderPool.offer(markwonProvider)
                    renderPoolSize.incrementAndGet()
                }
            }
        }

        /**
         * Called once through cardFactoryLazy; all factories below go into a single registry that
         * QuarkCardEntry receives in buildHolder.
         */
        private fun newCardFactory(): CardTypeRegistry {
            val registry = CardTypeRegistry()
            // The factories are passed as one ordered argument list; how the registry handles two
            // factories for the same card type is decided inside CardTypeRegistry.
            registry.registerFactories(
                ImageListSingleProvider(),
                ImageListDoubleCardFactory(),
                ImageListCardFactory(),
                SearchImageListCardFactory(),
                SearchImageListDoubleFactory(),
                SearchMultiImageListProvider(),
                SearchMultiImageListQuadFactory(),
                DeepThinkWebSearchProvider(),
                GenerateImageListFactory(),
                ImageListCardFactory2(),
                RetrieveSimilarImageCardFactory(),
                ScanQRCardFactory(),
                SearchCoupleAvatarCardFactory(),
                CardFactory(),
                ThreeInOneCardFactory(),
                MultiDeepThinkCardFactory(),
                VideoSimpleAnalysisCardFactory(),
                EndOfMultiNoteListCardFactory(),
                RecommendNoteListCardFactory(),
                ShoppingSkuRecommendCardFactory(),
                TravelSpotFactory(),
                ScanResourceCardFactory(),
                SimpleCardFactory(),
                ImageSearchCardFactory(),
                MedicalImageTextListCardFactory(),
                PlainCardFactory(),
                TabContainerCardFactory(),
                WebRefSourceCardFactory(),
                ImageSourceCardFactory(),
                AiWriteShortMainTextFactory(),
                AiWriteLongTextCardFactory(),
                AiWriterCardFactory2(),
                SearchResourceFactory(),
                AiOfficeCardFactory(),
                AIOfficeCardFactory(),
                AiTrackCardFactory(),
                ImageCardFactory(),
                ZaoDianVideoCardFactory(),
                ZaoDianGenVideoCardFactory(),
                LoginCardFactory(),
                MDLocationCardFactory(),
                AMapPoiCardFactory(),
                MapNavCardFactory(),
                DrsClarifyCardFactory(),
                ResearchProcessCardFactory(),
                AiWriterCardFactory(),
                PptCardFactory(),
                DocTranslateCardProvider(),
                OfficeCardProvider(),
                UnsupportedPcCardFactory(),
                ChatCardFactory(),
                CloudDriveSearchCardFactory(),
                CloudDriveMelvoNorCardFactory(),
                CloudDriveAlbumCardFactory(),
                CloudDriveMelvoNorFactory(),
                AlbumDetailCardFactory(),
                CloudDriveWikiAgreementFactory(),
                CloudDriveAiAgreementFactory(),
                CloudDriveFaceAuthConfirmFactory(),
                CloudDriveDataCheckFactory()
            )
            return registry
        }

        /**
         * Called once through spanFactoryLazy; the registry holds only WebSourceGroupSpanFactory.
         */
        private fun newSpanFactory(): CardSpanFactoryRegistry {
            val spanFactoryRegistry = CardSpanFactoryRegistry()
            spanFactoryRegistry.register(WebSourceGroupSpanFactory())
            return spanFactoryRegistry
        }

        /**
         * The first read builds the registry on the calling thread if init's coroutine has not
         * reached it yet.
         */
        val cardFactory: CardTypeRegistry
            get() = cardFactoryLazy.value

        /**
         * Same first-read behaviour as cardFactory.
         */
        val spanFactory: CardSpanFactoryRegistry
            get() = spanFactoryLazy.value

        /**
         * 清理池中资源和缓存数据
         */
        fun clearPools() {
            // 清理 Markwon 渲染池
            // Drained together with the counter so the next prewarm refills to 2 again.
            synchronized(this) {
                // Each removed provider lowers the counter by one, so after the loop both the
                // queue and the count read zero unless a holder builder is polling concurrently.
                while (renderPool.poll() != null) {
                    renderPoolSize.decrementAndGet()
                }
            }

            // 清理 Markdown TextView 池
            MarkdownTextViewCacheManager.getInstance().clearCache()
            // The two cache clears run after the lock is released, so they can overlap a refill
            // that has started.
            MarkdownRenderNodeCache.getInstance().clearCache()
        }

        /**
         * Holder with default config, no view model factory and no long-click listener; it goes
         * through createHolder, so the block handler records it with setMarkdownHolder.
         */
        fun createDefaultHolder(
            context: Context,
            quarkCustomBlockHandler: QuarkCustomBlockHandler
        ): BaseMarkdownRenderer {
            // A fresh defaults object for each call.
            val config = MarkdownConfig.DEFAULTS.getDefaults()
            return createHolder(
                context,
                quarkCustomBlockHandler,
                null,
                config,
                null
            )
        }

        /**
         * 创建一个简单的 MarkdownHolder，只显示文本内容，不处理卡片相关功能
         * 使用资源池优化：直接创建Markwon和Adapter，但复用资源池
         */
        fun createSimpleHolder(
            context: Context,
            markdownConfig: MarkdownConfig = MarkdownConfig.DEFAULTS.getDefaults()
        ): BaseMarkdownRenderer {
            // 从池中获取 Markwon，如果没有则创建新的
            val markwonProvider = renderPool.poll()?.also {
                // Decremented only when poll returned a provider; a newly created fallback
                // provider is never counted.
                renderPoolSize.decrementAndGet()
            } ?: ChatMarkwonProvider(context)

            // The text view is inflated from the layout as the row root here, instead of being
            // taken from MarkdownTextViewCacheManager as in buildHolder.
            val textHolderFactory = SimpleEntry.createTextViewIsRoot(R.layout.chat_markdown_adapter_node).apply {
                // The light and dark colours are both set; the adapter theme below decides which
                // one is shown.
                setTextColor(markdownConfig.lightColor)
                setTextNightColor(markdownConfig.darkColor)
                setTextSize(markdownConfig.lineSpacing)
                // Second argument 0 and third paddingVertical, the same values buildHolder gives
                // body text.
                setPadding(markdownConfig.paddingHorizontal, 0, markdownConfig.paddingVertical)
            }

            // 创建 Adapter
            val markwonAdapter = MarkwonAdapter.builder(textHolderFactory)
                .include(
                    FencedCodeBlock::class.java,
                    SimpleEntry.createTextViewIsRoot(R.layout.chat_markdown_adapter_node_code_block)
                )
                .include(
                    TableBlock::class.java,
                    TableEntry.create { builder ->
                        builder.tableLayout(R.layout.chat_markdown_adapter_node_table_block, R.id.table_layout)
                            .textLayoutIsRoot(R.layout.chat_markdown_view_table_entry_cell)
                    }
                )
                .enableDiffUtil(true)
                .build().apply {
                    // Night mode is read once when the holder is built; a later mode switch does
                    // not change this adapter unless its theme is set again.
                    setTheme(
                        if (ResourceUtil.isNightMode()) {
                            MarkwonAdapter.Holder.Theme.DARK
                        } else {
                            MarkwonAdapter.Holder.Theme.LIGHT
                        }, markdownConfig
                    )
                }

            // 异步补充资源
            scope.launch {
                // Refill runs after the take, so for example a pool of 2 dropping to 1 is brought
                // back to 2 in the background.
                prewarmRenderPool(context)
            }

            // Unlike buildHolder, there is no session lookup here, so every simple holder gets a
            // freshly generated id. It also sets no block handler, card, heading or spacing setup
            // on the provider.
            return ChatMarkdownHolderImpl(
                markwonAdapter,
                markwonProvider.markwon,
                UuidGenerator.INSTANCE.generateId()
            )
        }

        /**
         * Creates a new MarkdownCodeBlockView for every fenced code block row, with no caching.
         */
        private class SimpleViewHolderFactory : MarkwonVMHolderViewFactory {
            override fun getVHolder(v: View): MarkwonVMHolderView {
                return MarkdownCodeBlockView(v.context)
            }
        }

        /**
         * Draws rows from the shared text view cache; clearPools empties that cache.
         */
        private class CachedTextViewHolderFactory : MarkwonVMHolderViewFactory {
            override fun getVHolder(v: View): MarkwonVMHolderView {
                return MarkdownTextViewCacheManager.getInstance()
                    .obtainCachedTextView(v.context)
            }
        }

        /**
         * Same body as CachedTextViewHolderFactory; buildHolder gives this one to headings and the
         * other to body text.
         */
        private class CacheViewHolderFactory() : MarkwonVMHolderViewFactory {
            override fun getVHolder(v: View): MarkwonVMHolderView {
                return MarkdownTextViewCacheManager.getInstance()
                    .obtainCachedTextView(v.context)
            }
        }

        /**
         * 统一同步创建Holder
         * 使用资源池优化：优先从池中获取资源，如果池为空则创建新资源
         * IO线程中补充池中的资源
         */
        fun createHolder(
            context: Context,
            quarkCustomBlockHandler: QuarkCustomBlockHandler,
            vmHolderVMFactory: MarkwonVMHolderVMFactory?,
            markdownConfig: MarkdownConfig,
            liveDataListener: View.OnLongClickListener?
        ): BaseMarkdownRenderer {
            // Built without a card view model, then registered on the block handler with
            // setMarkdownHolder.
            return buildHolder(context, quarkCustomBlockHandler, vmHolderVMFactory, markdownConfig, liveDataListener, null).also {
                quarkCustomBlockHandler.setMarkdownHolder(it)
            }
        }

        /**
         * Card-capable variant: the view model is passed into the card entry and bound to the
         * holder, and the handler receives the holder through addMarkdownHolder instead of
         * setMarkdownHolder.
         */
        fun createHolderWithCards(
            context: Context,
            quarkCustomBlockHandler: QuarkCustomBlockHandler,
            vmHolderVMFactory: MarkwonVMHolderVMFactory?,
            markdownConfig: MarkdownConfig,
            liveDataListener: View.OnLongClickListener?,
            viewModel2: CardViewModel2?
        ): BaseMarkdownRenderer {
            // bindCard runs before the holder is added to the handler, so the handler's list only
            // ever gets holders that are already bound.
            val holder = buildHolder(context, quarkCustomBlockHandler, vmHolderVMFactory, markdownConfig, liveDataListener, viewModel2).apply {
                bindCard(viewModel2)
            }
            quarkCustomBlockHandler.addMarkdownHolder(holder)
            return holder
        }

        private fun buildHolder(
            context: Context,
            blockHandler: QuarkCustomBlockHandler,
            vmHolderVMFactory: MarkwonVMHolderVMFactory?,
            config: MarkdownConfig,
            liveDataListener: View.OnLongClickListener?,
            viewModel2: CardViewModel2?
        ): BaseMarkdownRenderer {
            // 从池中获取 Markwon，如果没有则创建新的
            val markwonProvider = renderPool.poll()?.also {
                // Same counted take as createSimpleHolder.
                renderPoolSize.decrementAndGet()
            } ?: ChatMarkwonProvider(context)

            // The changes below alter the theme of this provider's Markwon; the provider is not
            // returned to the pool, so they reach only this holder. If lineHeight is fractional,
            // toInt truncates it toward zero, for example 22.8 to 22.
            markwonProvider.markwon.configuration().theme().setLineHeight(config.lineHeight.toInt())
            markwonProvider.markwon.configuration().theme().setLineSpacing(config.headingSpacing)
            markwonProvider.markwon.configuration().theme().setListParagraphSpacing(config.listSpacing)
            markwonProvider.markwon.configuration().theme().setParagraphSpacing(config.quoteSpacing)
            // Six multipliers for heading levels 1 to 6.
            markwonProvider.markwon.configuration().theme().setHeadingTextSizeMultipliers(
                if (config.selectable) {
                    // Selectable text keeps every heading at body size.
                    floatArrayOf(1f, 1f, 1f, 1f, 1f, 1f) // 统一字号
                } else {
                    // Otherwise, with a 16sp base, H1 is 16 × 1.375 = 22sp, H2 20sp, H3 18sp, and
                    // H4 to H6 stay at 16sp.
                    floatArrayOf(1.375f, 1.25f, 1.125f, 1.0f, 1.0f, 1.0f)
                }
            )

            // The same block handler serves as the provider's card parser, data provider and link
            // tracker.
            markwonProvider.setQuarkExtCardParser(blockHandler)
            markwonProvider.setDataProvider(blockHandler)
            markwonProvider.setLinkTracker(blockHandler)

            // 创建文本 ViewHolder 工厂
            val textHolderFactory = SimpleEntry.create(CachedTextViewHolderFactory()).apply {
                setTextColor(config.lightColor)
                setTextNightColor(config.darkColor)
                setTextSize(config.lineSpacing)
                setPadding(config.paddingHorizontal, 0, config.paddingVertical)
                // A null listener is passed through as given.
                setOnLongClickListener(liveDataListener)
            }

            // Heading rows get their own entry so they can take separate padding from body text.
            val textHolderHeaderFactory = SimpleEntry.create(CacheViewHolderFactory()).apply {
                setTextColor(config.lightColor)
                setTextNightColor(config.darkColor)
                setTextSize(config.lineSpacing)
                // Fixed 8dp and 12dp, converted to pixels, replace the body values 0 and
                // paddingVertical for the second and third arguments.
                setPadding(config.paddingHorizontal, DimenUtil.dpToPx(8f), DimenUtil.dpToPx(12f))
                setOnLongClickListener(liveDataListener)

            }

            // 创建 Adapter
            val markwonAdapter = MarkwonAdapter.builder(textHolderFactory)
                .include(
                    FencedCodeBlock::class.java,
                    SimpleEntry.create(SimpleViewHolderFactory()).setOnLongClickListener(liveDataListener)
                )
                .include(
                    TableBlock::class.java,
                    MarkdownTableEntry(blockHandler)
                        .setLongClickListener(liveDataListener)
                )
                .include(
                    CardBlock::class.java,
                    QuarkCardEntry(cardFactory, blockHandler)
                        .setLongClickListener2(liveDataListener)
                        .setViewModel2(viewModel2)
                )
                .include(
                    Heading::class.java,
                    textHolderHeaderFactory
                )
                .enableDiffUtil(true)
                .setVmHolderFactory(vmHolderVMFactory)
                .build()
            // Picked from night mode at build time, as in createSimpleHolder.
            markwonAdapter.setTheme(
                if (ResourceUtil.isNightMode()) {
                    MarkwonAdapter.Holder.Theme.DARK
                } else {
                    MarkwonAdapter.Holder.Theme.LIGHT
                },
                config
            )
            // IO线程中补充池中的资源
            scope.launch {
                // Background top-up after this holder's take.
                prewarmRenderPool(context)
            }

            // The holder id is the current session id from the handler's view model when the flow
            // holds a session, and a newly generated id when it holds null.
            return ChatMarkdownHolderImpl(
                markwonAdapter,
                markwonProvider.markwon,
                blockHandler.messageViewModel.chatSession.sessionFlow.value?.sessionId ?: UuidGenerator.INSTANCE.generateId()
            )
        }
    }
}
