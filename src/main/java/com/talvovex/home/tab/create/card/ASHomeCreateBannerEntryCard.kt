/*
 * Builds a full-span entry card: a horizontal strip of entries above a single banner image. The
 * banner is bound from EditorDataManager, not from the card item. The init block lays out both
 * views in a vertical LinearLayout and then applies the base theme. bindData either loads the
 * first banner item's icon and wires its click, or cancels the image load, removes the listener
 * and shows a default drawable. A click goes through the companion's onBannerClick, which starts
 * an image pick for the editor keyed by the first item's tabId and then reports it. Each method
 * and init section first offers its key to $surgeonFlag and skips the local body when dispatched.
 */
package com.talvovex.home.tab.create.card

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import panel.PanelTracker
import app.cards.CardItem
import app.cards.CardType2
import app.lookup.ActionHandler
import dimens.DimenUtil
import links.TabLinkBuilder
import com.talvovex.cms.ASCreatorBannerItemData
import com.talvovex.deeplink.ASDeepLinkParser
import com.talvovex.deeplink.DeepLinkClickListener
import com.talvovex.xchannel.ChannelConfig
import com.talvovex.xchannel.card.XChannelAbsCard
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.bumptech.glide.Glide
import com.alrivik.ui.resource.ResourceUtil
import m4.EditorDataManager
import adapter.BannerEntryAdapter

class ASHomeCreateBannerEntryCard(context: Context, observer: ActionHandler, config: ChannelConfig) :
    XChannelAbsCard(context, observer, config) {

    private lateinit var recyclerView: RecyclerView
    private lateinit var grayBlock: ImageView



    init {
        if (InstrumentAPI.support(`$surgeonFlag`, "1")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("1", arrayOf(this))
        } else {
            val containerLayout = LinearLayout(context)
            containerLayout.orientation = LinearLayout.VERTICAL
            // Full width, with height following the strip and the banner.
            containerLayout.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
            recyclerView = RecyclerView(context)
            // Horizontal and not reversed, so entries scroll left to right; overscroll glow and
            // the scrollbar are turned off.
            recyclerView.layoutManager = LinearLayoutManager(recyclerView.context, LinearLayoutManager.HORIZONTAL, false)
            recyclerView.overScrollMode = View.OVER_SCROLL_NEVER
            recyclerView.isHorizontalScrollBarEnabled = false
            // The strip has a fixed height of 88 and sits 6 below the top of the card.
            val recyclerViewLayoutParams =
                LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DimenUtil.resolveValue(88))
            recyclerViewLayoutParams.topMargin = DimenUtil.resolveValue(6)
            recyclerView.layoutParams = recyclerViewLayoutParams
            val adapter = BannerEntryAdapter()
            recyclerView.adapter = adapter
            containerLayout.addView(recyclerView)
            grayBlock = ImageView(context)
            grayBlock.scaleType = ImageView.ScaleType.FIT_CENTER
            grayBlock.adjustViewBounds = true
            // The banner is 54 high, 12 below the strip and inset 20 on each side; FIT_CENTER with
            // adjustViewBounds keeps the image's aspect ratio inside that box.
            val grayBlockLayoutParams =
                LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DimenUtil.resolveValue(54))
            grayBlockLayoutParams.topMargin = DimenUtil.resolveValue(12)
            grayBlockLayoutParams.leftMargin = DimenUtil.resolveValue(20)
            grayBlockLayoutParams.rightMargin = DimenUtil.resolveValue(20)
            grayBlock.layoutParams = grayBlockLayoutParams

            containerLayout.addView(grayBlock)
            addView(containerLayout)
        }
        if (InstrumentAPI.support(`$surgeonFlag`, "6")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("6", arrayOf(this))
        } else {
            // Runs after the views are added, so the base theme handling applies to the finished
            // layout.
            super.onThemeChanged()
        }
    }

    private fun setGrayBlockImage(iconUrl: String?) {
        if (InstrumentAPI.support(`$surgeonFlag`, "5")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("5", arrayOf(this, iconUrl))
            return
        }
        // A null or empty URL shows the default drawable right away; a failed load falls back to
        // the same drawable through error().
        if (!TextUtils.isEmpty(iconUrl)) {
            Glide.with(context).load(iconUrl)
                .error(ResourceUtil.getDrawable("as_banner_default.webp")).fitCenter()
                .into(grayBlock)
        } else {
            grayBlock.setImageDrawable(ResourceUtil.getDrawable("as_banner_default.webp"))
        }
    }

    override fun getCardType(): Int {
        if (InstrumentAPI.support(`$surgeonFlag`, "2")) {
            return `$surgeonFlag`!!.`surgeon$dispatch`("2", arrayOf(this)) as Int
        }
        return CardType2.BANNER_ENTRY
    }

    override fun bindData(position: Int, cardItem: CardItem) {
        if (InstrumentAPI.support(`$surgeonFlag`, "4")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("4", arrayOf(this, position, cardItem))
            return
        }
        super.bindData(position, cardItem)

        // The banner list comes from the EditorDataManager singleton, so every bind shows the same
        // data whatever cardItem holds.
        val bannerItems = EditorDataManager.getInstance().getBannerItems()
        // A null list, an empty list or a first item with an empty icon all take the else branch,
        // which is why first() below cannot throw.
        if (bannerItems != null && !TextUtils.isEmpty(bannerItems.firstOrNull()?.icon)) {
            setGrayBlockImage(bannerItems.first().icon)
            // The listener captures the list from this bind, so a click uses the items that were
            // current at the last bindData.
            grayBlock.setOnClickListener {
                onBannerClick(bannerItems, it)
            }
        } else {
            // Clearing cancels any pending Glide load, so a late result cannot replace the default
            // after the card has rebound.
            Glide.with(context).clear(grayBlock)
            grayBlock.setOnClickListener(null)
            grayBlock.background = ResourceUtil.getDrawable("as_banner_default.webp")
        }
    }

    override fun isFullSpan(): Boolean {
        if (InstrumentAPI.support(`$surgeonFlag`, "3")) {
            return `$surgeonFlag`!!.`surgeon$dispatch`("3", arrayOf(this)) as Boolean
        }
        // Returns true unless dispatched, so the card asks to span the full width.
        return true
    }

    private companion object {
        @Transient
        private var `$surgeonFlag`: ISurgeon? = null

        /**
         * Only the first banner item is used: its tabId builds the tab id and the click listener,
         * and is also the reported value.
         */
        fun onBannerClick(bannerItems: List<ASCreatorBannerItemData>, it: View?) {
            if (InstrumentAPI.support(`$surgeonFlag`, "7")) {
                `$surgeonFlag`!!.`surgeon$dispatch`("7", arrayOf(bannerItems, it))
                return
            }
            ASDeepLinkParser.pickImageForEditor(
                TabLinkBuilder.buildDiamondTabId(bannerItems.first().tabId),
                DeepLinkClickListener(bannerItems.first().tabId)
            )
            PanelTracker.reportBannerClick(bannerItems.first().tabId)
        }
    }
}
