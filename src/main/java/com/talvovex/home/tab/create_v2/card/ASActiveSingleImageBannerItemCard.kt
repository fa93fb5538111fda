package com.talvovex.home.tab.create_v2.card

import android.content.Context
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
 * The single-picture form of the activity banner, used when the create list has banners of its
 * own: one picture that opens the banner's reco_link.
 */
class ASActiveSingleImageBannerItemCard(context: Context, private val actionHandler: ActionHandler?) : FrameLayout(context) {

    @JvmField
    var bannerData: ActiveBannerData? = null

    private val imageView: ImageView = ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }

    init {
        addView(imageView, LayoutParams(LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(64f)))
        imageView.setOnClickListener(ActiveSingleImageBannerClickListener(this))
    }

    fun getObserver(): ActionHandler? = actionHandler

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

    companion object {
        /** Reports the current activity banner as shown in its single-picture form. */
        fun bind(openParams: ASHomeOpenParams?) {
            val data = AccountManager2.getInstance().getBannerData() ?: return
            HomePageStats.reportCreateBannerShow(null, data.id, 0, openParams)
        }
    }
}
