/*
 * Shows a user's badge icon and hides itself when there is none. bind stores the id and badge,
 * registers with bindViewWatcher and runs updateImage; setBadge callbacks for the same id replace
 * the badge and run it again. updateImage passes updateBadgeId the id, the current badge, the last
 * shown badge and two callbacks: one loads the icon, the other records the badge and sets
 * visibility. Loaded icons keep the view's height and take a width from the bitmap's aspect ratio.
 */
package com.norveza.platform.community.quark.widget

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import com.norveza.platform.community.quark.post.bean.CommunicationUserInfo
import com.norveza.platform.community.quark.utils.BadgeCallback
import com.norveza.platform.community.quark.utils.bindViewWatcher
import com.norveza.platform.community.quark.utils.isCurrentUser
import com.norveza.platform.community.quark.utils.unbindViewWatcher
import com.norveza.platform.community.quark.utils.updateBadgeId
import com.norveza.platform.widgets.ImageWidget
import app.service.api.AdService

class MedalImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ImageWidget(
    context,
    attrs,
    defStyleAttr
), BadgeCallback {

    private var userId: String? = null

    var medalInfo: CommunicationUserInfo.Badge? = null
    /**
     * Written only by the second updateBadgeId callback, together with medalInfo, and passed back
     * on the next update.
     */
    private var showMedalInfo: CommunicationUserInfo.Badge? = null

    private fun updateImage() {
        updateBadgeId(userId, medalInfo, showMedalInfo, {
            setMedal(it)
        }, {
            this.medalInfo = it
            this.showMedalInfo = it

            // A null badge or a null or empty icon URL hides the view with GONE, so it takes no
            // space.
            if (!it?.iconUrl.isNullOrEmpty()) {
                visibility = View.VISIBLE
            } else {
                visibility = View.GONE
            }
        })
    }

    private fun setMedal(badge: CommunicationUserInfo.Badge?) {
        loadImageUrl(badge?.iconUrl, object : AdService.AdBitmapCallback {
            override fun onBitmapLoaded(bitmap: Bitmap?) {
                // The height check prevents a division by zero in the width calculation.
                if (bitmap != null && bitmap.height > 0) {
                    setImageBitmap(bitmap)
                    val params: ViewGroup.LayoutParams = layoutParams
                    // Integer math, multiplied first: a 120x60 bitmap at a height of 48 gives 120
                    // * 48 / 60 = 96.
                    params.width = (bitmap.width * params.height / bitmap.height)
                    layoutParams = params
                }
            }
        })
    }

    override fun setBadge(userId: String?, badge: CommunicationUserInfo.Badge?) {
        if (this.userId == userId) {
            this.medalInfo = badge
            updateImage()
        }
    }

    fun bind(userId: String?, badge: CommunicationUserInfo.Badge?) {
        this.userId = userId
        this.medalInfo = badge

        bindViewWatcher(userId, this)

        updateImage()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        bindViewWatcher(userId, this)

        if (isCurrentUser(userId)) {
            updateImage()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        unbindViewWatcher(this)
    }
}
