/*
 * Shows the active banners as a swipeable ViewPager2 inside a rounded NestedScrollableHost, with a
 * dot indicator floated 44dp above the bottom. bindData reads the banner list from
 * BookCaptureProcessor and hides the card when the list is null. Otherwise it feeds the adapter
 * and resets the pager and indicator to page 0. Exposure reporting has two entry points, page
 * selection and onExposure, and both end in trackExposure. That method re-reads the same banner
 * list and records each reported position in shownPositions, so a position is reported once.
 * setItemWidth sizes the host with a height of 4/3 of its width.
 */
package com.talvovex.home.tab.idea.card

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.viewpager2.widget.ViewPager2
import app.cards.CardItem
import app.cards.CardType2
import app.lookup.ActionHandler
import com.talvovex.cms.AiIdeaFeedActiveBannerData
import com.talvovex.home.ASHomeUtil
import com.talvovex.home.HomePageStats
import com.talvovex.home.tab.idea.ASHomeIdeaBannerAdapter
import com.talvovex.xchannel.ChannelConfig
import com.talvovex.xchannel.card.XChannelAbsCard
import com.alrivik.ui.resource.ResourceUtil
import processor.BookCaptureProcessor
import util.DimenUtil

class ASHomeActiveBannerCrad(
    context: Context,
    observer: ActionHandler,
    channelConfig: ChannelConfig
) : XChannelAbsCard(context, observer, channelConfig) {

    /**
     * Positions already reported. It is checked before reporting, so repeated selections or
     * exposures of the same page send a single event.
     */
    private val shownPositions = mutableListOf<Int>()

    private val bannerHost: NestedScrollableHost?
    private var pager: ViewPager2?
    private var adapter: ASHomeIdeaBannerAdapter?
    private var indicator: ASHomeCardIndicatorView?

    init {
        val context2 = getContext()
        val ctx: Context = context2

        val host = NestedScrollableHost(ctx)
        this.bannerHost = host
        host.setRadius(DimenUtil.dpToPx(12f))
        addView(host, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT))
        val viewPager = ViewPager2(ctx)
        this.pager = viewPager
        host.addView(viewPager, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        val ideaBannerAdapter = ASHomeIdeaBannerAdapter(ctx, this)
        this.adapter = ideaBannerAdapter
        viewPager.setAdapter(ideaBannerAdapter)
        val indicatorView = ASHomeCardIndicatorView(ctx)
        this.indicator = indicatorView
        indicatorView.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT).apply {
            this.gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
            this.bottomMargin = DimenUtil.dpToPx(44f)
        }
        host.addView(indicatorView)
        val callback =
            object : ViewPager2.OnPageChangeCallback() {
                // Keeps the dot indicator in step with the pager and reports the page that just
                // became current.
                override fun onPageSelected(newPosition: Int) {
                    trackExposure(newPosition)
                    indicator?.setCurIndex(newPosition)
                }
            }
        viewPager.registerOnPageChangeCallback(callback)
    }

    // Reports each banner position once while the card is visible on the first tab
    private fun trackExposure(position: Int) {
        val exposureList: List<AiIdeaFeedActiveBannerData>? = BookCaptureProcessor.getInstance().getActiveBanners()

        // Reports only when banner data exists, the card's parent is attached and visible, and the
        // saved home tab index is 0. When any check fails, the position is not recorded, so it can
        // still be reported on a later exposure.
        if (exposureList != null && this@ASHomeActiveBannerCrad.parent != null && ASHomeUtil.isViewVisible(this@ASHomeActiveBannerCrad.parent as? View) && ASHomeUtil.getSavedTabIndex() == 0) {
            // A position outside the current list, for example page 3 when the list holds 3 items,
            // throws on the lookup. The exception is swallowed here before the position is
            // recorded.
            try {
                if (!this.shownPositions.contains(position)) {
                    HomePageStats.reportMuseBannerShow(
                        null,
                        exposureList[position].id,
                        position,
                        ASHomeUtil.parseOpenParams(this@ASHomeActiveBannerCrad)
                    )
                    shownPositions.add(position)
                }
            } catch (e: Exception) {
            }
        }
    }

    override fun getCardType(): Int {
        return CardType2.ACTIVE_BANNER
    }

    override fun bindData(position: Int, card: CardItem?) {
        super.bindData(position, card)
        val items = BookCaptureProcessor.getInstance().getActiveBanners()
        // With no banners, the host is shrunk to 1x1 px and the card set to GONE, so it takes no
        // space. setItemWidth sets the host size from the item width again.
        if (items == null) {
            bannerHost?.getLayoutParams()?.let { 
                it.width = 1
            }
            bannerHost?.getLayoutParams()?.let { 
                it.height = 1
            }
            bannerHost?.requestLayout()
            setVisibility(View.GONE)
            return
        }
        setVisibility(View.VISIBLE)
        adapter?.setItems(items)
        // The dot row is shown only for two or more banners; a single banner has nothing to page
        // through.
        indicator?.initDots(items.size, true)
        indicator?.setTotalCount(items.size)
        indicator?.setVisibility(if (items.size > 1) View.VISIBLE else View.GONE)
        // Every bind starts from the first banner, and the indicator is set to index 0 directly as
        // well.
        pager?.setCurrentItem(0)
        indicator?.setCurIndex(0)
    }

    override fun isFullSpan(): Boolean {
        return false
    }

    override fun onExposure(): Boolean {
        // A missing pager counts as page 0.
        val currentItem = pager?.getCurrentItem() ?: 0
        trackExposure(currentItem)
        return super.onExposure()
    }

    override fun setItemWidth(itemWidth: Int) {
        super.setItemWidth(itemWidth)
        // dpToPixels scales both values by the same density, so the ratio is 4/3. An item width of
        // 300 px gives a banner height of 400 px.
        val ratio: Float = ResourceUtil.dpToPixels(4f) / ResourceUtil.dpToPixels(3f)
        // Uses the width as stored by super.setItemWidth, not the raw argument.
        val bannerWidth = getItemWidth()
        val bannerHeight = (bannerWidth * ratio).toInt()
        val host = bannerHost
        if (host != null) {
            host.getLayoutParams()?.let {
                it.width = bannerWidth
            }
        }
        val host2 = bannerHost
        if (host2 != null) {
            host2.getLayoutParams()?.let {
                it.height = bannerHeight
            }
        }
        val host3 = bannerHost
        if (host3 != null) {
            host3.requestLayout()
        }
    }
}
