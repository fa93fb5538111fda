package com.talvovex.home.tab.create_v2.card

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import app.lookup.ActionHandler
import banner.AccountManager2
import banner.ActiveBannerData
import com.bumptech.glide.Glide
import com.talvovex.home.ASHomeOpenParams
import com.talvovex.home.HomePageStats
import util.DimenUtil

/**
 * The activity banner below the last card of the create list: the banner picture, which opens the
 * banner's link, and a close button, which keeps this banner away from then on.
 */
class ASActiveBannerItemCard(context: Context, private val card: ASHomeCreateBaseCard) : FrameLayout(context) {

    @JvmField
    var bannerData: ActiveBannerData? = null

    private val imageView: ImageView = ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }

    private val closeView: ImageView = ImageView(context).apply {
        setImageResource(android.R.drawable.ic_menu_close_clear_cancel)
    }

    init {
        addView(imageView, LayoutParams(LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(64f)))
        val size = DimenUtil.dpToPx(20f)
        addView(closeView, LayoutParams(size, size, Gravity.END or Gravity.TOP))
        imageView.setOnClickListener(ActiveBannerClickListener(this))
        closeView.setOnClickListener(ActiveBannerCloseListener(this))
    }

    /** The list handler the banner's reports read their open params from. */
    fun getObserver(): ActionHandler = card

    /** Shows the current activity banner; hidden while there is none. */
    fun loadBanner() {
        val data = AccountManager2.getInstance().getBannerData()
        bannerData = data
        if (data == null) {
            visibility = View.GONE
            return
        }
        Glide.with(context).load(data.image).into(imageView)
        visibility = View.VISIBLE
    }

    /** Hides the banner once a card's panel has been opened from the list. */
    fun dismissBanner() {
        visibility = View.GONE
    }

    /** The close button: the banner goes away. */
    fun closeBanner() {
        bannerData = null
        visibility = View.GONE
    }

    companion object {
        /** Reports the current activity banner as shown in the list opened with [openParams]. */
        fun bind(openParams: ASHomeOpenParams?) {
            val data = AccountManager2.getInstance().getBannerData() ?: return
            HomePageStats.reportCreateBannerShow(null, data.id, 1, openParams)
        }
    }
}
