/*
 * Supplies the Markwon recycler adapter with views for CardBlock nodes. Each card's customViewType
 * is looked up in the CardTypeRegistry to build a holder; when no factory exists, AiChatConfig
 * picks a fallback. A long-click listener and CardViewModel2 set through the chaining setters are
 * handed to holders at creation and again at each bind, so later values reach reused holders.
 * Every holder is wrapped in a FrameLayout, laid out, then given the current day or night theme,
 * and on recycle it gets onRecycle then onUnbind.
 */
package com.alrivik.chat_native.contentview.markdown

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bririlin.browser.R
import com.uc.sdk.ulog.ULog
import com.alrivik.chat_native.contentview.markdown.card.AiWriteLongTextCard
import com.alrivik.chat_native.contentview.markdown.card.CardTypeRegistry
import com.alrivik.chat_native.contentview.markdown.card.CardViewModel2
import com.alrivik.chat_native.contentview.markdown.card.ChatCardBaseHolder
import com.alrivik.chat_native.contentview.markdown.card.UnsupportedCardViewModel
import com.alrivik.chat_native.contentview.markdown.card.UnsupportedPcCardView
import com.alrivik.chat_native.contentview.utils.ViewUtils
import com.alrivik.ui.resource.ResourceUtil
import app.chat.config.AiChatConfig
import app.chat.report.CardReporter
import app.ui.DimensionHelper
import logging.Logger2
import io.noties.markwon.Markwon
import io.noties.markwon.recycler.opt.MarkwonAdapter
import io.noties.markwon.recycler.opt.MarkwonAdapterImpl
import util.DimenUtil

class QuarkCardEntry(
        private val chatCardEntryHolderRegistry: CardTypeRegistry,
        private val quarkCustomBlockHandler: QuarkCustomBlockHandler,
) : MarkwonAdapter.Entry<CardBlock, QuarkCardEntry.CardHolder<*>>(),
        MarkwonAdapterImpl.ExtCustomBlockEntry<CardBlock, QuarkCardEntry.CardHolder<*>> {

    /**
     * Held here as well as in holders, so holders created or bound later get the latest value;
     * null clears it on the next bind.
     */
    private var longClickListener3: View.OnLongClickListener? = null

    private var viewModel7: CardViewModel2? = null

    /**
     * Returns this so both setters can be chained on one entry.
     */
    fun setLongClickListener2(listener: View.OnLongClickListener?): QuarkCardEntry {
        longClickListener3 = listener;
        return this;
    }

    fun setViewModel2(viewModel: CardViewModel2?): QuarkCardEntry {
        viewModel7 = viewModel;
        return this;
    }

    override fun bindExtCustomBlockHolder(
            markwon: Markwon,
            holder: CardHolder<*>,
            node: CardBlock,
            position: Int,
    ) {
        node.cardId
        node.viewType
        // Node first, then view model and listener; the last two reapply whatever the entry holds
        // now, including null.
        holder.bindNode(node, position)
        holder.setViewModel(viewModel7)
        holder.setLongClickListener(longClickListener3)
    }

    override fun bindHolder(markwon: Markwon, holder: CardHolder<*>, node: CardBlock, content: String) {
        // 卡片通过 bindExtCustomBlockHolder 绑定，此处无需处理
    }

    override fun clear() {
        super.clear()
    }

    override fun createExtCustomBlockHolder(
            inflater: LayoutInflater,
            parent: ViewGroup,
            customViewType: String,
    ): CardHolder<*> {
        // The container is match_parent wide and wrap_content tall (-1, -2) and is the root every
        // holder fills.
        val cardViewContainer =
                FrameLayout(parent.context).apply {
                    layoutParams = RecyclerView.LayoutParams(-1, -2)
                }
        // With no registered factory, the miss is logged and reported with the message's
        // requestId, then a fallback is picked. If isNotSupportCardShown() is false,
        // AiWriteLongTextCard is used. Otherwise a hidden type also gets AiWriteLongTextCard, a
        // PC-list type gets UnsupportedPcCardView, and any other type gets
        // NotSupportCardEntryHolder.
        val cardHolder: CardHolder<*> = chatCardEntryHolderRegistry.findFactory(customViewType)?.createHolder(
            cardViewContainer,
            quarkCustomBlockHandler
        ) ?: run {
            val showNoSupportCardWhenNotSupport = AiChatConfig.isNotSupportCardShown()
            ULog.e(
                "QuarkCardEntry",
                "not support card type: ${customViewType} showNotSupportCardWhenNotSupport $showNoSupportCardWhenNotSupport"
            )
            CardReporter.reportCardNotSupported(
                customViewType,
                quarkCustomBlockHandler.messageViewModel.chatQA.data.requestId
            )
            if (showNoSupportCardWhenNotSupport) {
                // The hidden-list check runs before the PC-list check, so a type in both lists
                // gets AiWriteLongTextCard.
                if (AiChatConfig.isCardHidden(customViewType)) {
                    ULog.e("QuarkCardEntry", "isInHideList HideCardHolder")
                    AiWriteLongTextCard(
                        cardViewContainer,
                        quarkCustomBlockHandler
                    )
                } else if (AiChatConfig.isPcSupportCard(customViewType)) {
                    ULog.e("QuarkCardEntry", "isInUnSupportPCCardList MDUnSupportForPCHolder")
                    UnsupportedPcCardView(
                        cardViewContainer,
                        quarkCustomBlockHandler
                    )
                } else {
                    ULog.e("QuarkCardEntry", "NotSupportCardEntryHolder")
                    NotSupportCardEntryHolder(
                        cardViewContainer,
                        quarkCustomBlockHandler
                    )
                }
            } else {
                AiWriteLongTextCard(
                    cardViewContainer,
                    quarkCustomBlockHandler
                )
            }
        }
        cardHolder.setLongClickListener(longClickListener3)
        cardHolder.setViewModel(viewModel7)
        // setupRootView must run before onThemeChanged. NotSupportCardEntryHolder creates its
        // TextView in layoutContent and colours it in onThemeChanged, so the reverse order would
        // read an uninitialised lateinit and throw.
        cardHolder.setupRootView()
        // The theme comes from ResourceUtil.isNightMode() at creation only; binding does not apply
        // it again.
        if (ResourceUtil.isNightMode()) {
            cardHolder.onThemeChanged(MarkwonAdapter.Holder.Theme.DARK)
        } else {
            cardHolder.onThemeChanged(MarkwonAdapter.Holder.Theme.LIGHT)
        }
        return cardHolder
    }

    /**
     * The parent is cast to FrameLayout, so a parent of any other type throws ClassCastException.
     */
    override fun createHolder(inflater: LayoutInflater, parent: ViewGroup): CardHolder<*> {
        Logger2.d()
        return NotSupportCardEntryHolder(parent as FrameLayout, quarkCustomBlockHandler)
    }

    /**
     * Stable adapter id taken from the node's identityId rather than from its position.
     */
    override fun id(node: CardBlock): Long {
        return node.identityId.toLong()
    }

    /**
     * The adapter's own recycle handling runs first, then the holder's onRecycle and onUnbind in
     * that order. Both are empty in CardHolder unless a subclass overrides them.
     */
    override fun onViewRecycled(holder: CardHolder<*>) {
        super.onViewRecycled(holder)
        holder.onRecycle()
        holder.onUnbind()
    }

    /**
     * Base for every card holder: rootView is the FrameLayout container built by the entry.
     * Subclasses add their views to it in layoutContent and fill them in bindNode. The listener
     * and view model are plain mutable slots the entry overwrites at creation and on each bind.
     */
    abstract class CardHolder<T>(internal val rootView: FrameLayout) : MarkwonAdapter.Holder(rootView) {
        internal var longClickListener: View.OnLongClickListener? = null
        private var viewModel: CardViewModel2? = null

        /**
         * Called by the entry right after the holder is built, before the theme is applied.
         */
        fun setupRootView() {
            this.layoutContent(rootView)
        }

        protected abstract fun layoutContent(rootView: FrameLayout)

        abstract fun bindNode(block: CardBlock, position: Int)

        fun getLongClickListener(): View.OnLongClickListener? {
            return longClickListener
        }

        fun getViewModel(): CardViewModel2? {
            return viewModel
        }

        protected fun getRootView(): FrameLayout {
            return rootView
        }

        open fun onRecycle() {
        }

        fun setLongClickListener(listener: View.OnLongClickListener?) {
            longClickListener = listener
        }

        fun setViewModel(viewModel: CardViewModel2?) {
            this.viewModel = viewModel
        }

        open fun onUnbind() {
        }
    }

    /**
     * Placeholder for a card type with no factory: a grey rounded box with an icon and fixed
     * prompt text.
     */
    class NotSupportCardEntryHolder(
            itemView: FrameLayout,
            quarkCustomBlockHandler: QuarkCustomBlockHandler,
    ) : ChatCardBaseHolder<UnsupportedCardViewModel>(itemView, quarkCustomBlockHandler) {

        private lateinit var textView: TextView

        /**
         * Replaces the container's layout params with FrameLayout params carrying margins of 20
         * horizontal and 16 vertical. It sets padding of 14 and 13, all passed through
         * DimensionHelper.toIntPx. The fallback display is reported each time this runs, and only
         * when the message has a requestId.
         */
        override fun layoutContent(rootView: FrameLayout) {
            with(ViewUtils) { rootView.consumeLongClick() }
            rootView.layoutParams =
                    FrameLayout.LayoutParams(-1, -2).apply {
                        setMargins(
                                DimensionHelper.toIntPx(20.0f),
                                DimensionHelper.toIntPx(16.0f),
                                DimensionHelper.toIntPx(20.0f),
                                DimensionHelper.toIntPx(16.0f)
                        )
                    }
            rootView.setPadding(
                    DimensionHelper.toIntPx(14.0f),
                    DimensionHelper.toIntPx(13.0f),
                    DimensionHelper.toIntPx(14.0f),
                    DimensionHelper.toIntPx(13.0f)
            )
            textView = VIEW_FACTORY.createTextView(rootView)
            rootView.addView(this.textView, FrameLayout.LayoutParams(-1, -2))
            val systemBlockTraceCode: String? =
                    blockHandler.messageViewModel.chatQA.data.requestId
            if (systemBlockTraceCode != null) {
                blockHandler
                        .messageViewModel
                        .chatContext
                        .resultCardReporter
                        .reportFallbackDisplay(systemBlockTraceCode)
            }
        }

        /**
         * The theme argument is not read. Colours come from ResourceUtil by name, so the current
         * resource state decides day or night, and all four corners share the same 12 radius.
         */
        override fun onThemeChanged(theme: MarkwonAdapter.Holder.Theme) {
            textView.setTextColor(ResourceUtil.getColor("Text_Grey2"))
            val radius = DimensionHelper.toIntPx(12.0f)
            getRootView().setBackground(
                    ResourceUtil.getRoundRectDrawable(
                            radius,
                            radius,
                            radius,
                            radius,
                            ResourceUtil.getColor("Button_Grey")
                    )
            )
        }

        /**
         * Only marks the bound view model non-interactive; nothing else is bound.
         */
        override fun bindViewModel(viewModel: UnsupportedCardViewModel) {
            viewModel.setInteractive(false)
        }

        /**
         * Named companion used as a factory for the prompt TextView. It gives 14 sp, vertically
         * centred text with the no-support icon on its left and a 6 dp gap.
         */
        companion object VIEW_FACTORY {
            fun createTextView(rootView: ViewGroup): TextView {
                return TextView(rootView.context).apply {
                    text = "卡片类型暂不支持展示，请更新版本"
                    gravity = Gravity.CENTER_VERTICAL
                    textSize = 14.0f
                    setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.icon_no_support,
                            0,
                            0,
                            0
                    )
                    compoundDrawablePadding = DimenUtil.dpToPx(6)
                }
            }
        }
    }
}
