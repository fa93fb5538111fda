/*
 * Builds an activity banner that shows one wide image at a fixed 319:138 ratio.
 * createImageContentView sizes the image view from the screen width, and bindActivityInfo shows
 * the first entry of the image list and sets up its click handling.
 */
package com.norveza.platform.community.quark.home.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.norveza.platform.community.quark.post.bean.ImageInfo
import com.norveza.platform.community.quark.post.widget.CommunicationImageView
import com.norveza.platform.community.quark.topic.data.ActivityInfo
import com.norveza.platform.framework.util.ClickUtils
import com.norveza.platform.framework.util.DensityUtils
import app.service.api.TrackerService
import locator.ServiceLocator

/**
 * 单图活动banner view
 */
class PostStyleActivityBannerSingleImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : PostStyleActivityBannerView(context, attrs, defStyleAttr) {

    override fun createImageContentView(): View {
        // For example, a screen 1080px wide at density 3 gives 1080 - 168 = 912px.
        val contentWidth = DensityUtils.getScreenWidth(context) - DensityUtils.dp2px(context, 56F)
        // 图片宽高比例为319x138
        val contentHeight = contentWidth * 138 / 319
        return CommunicationImageView(context).apply {
            layoutParams = ConstraintLayout.LayoutParams(contentWidth, contentHeight)
        }
    }

    override fun bindActivityInfo(activityInfo: ActivityInfo, moduleId: Int) {
        if (imageContentView !is CommunicationImageView) {
            return
        }
        val imgList = activityInfo.imgList
        // A null or empty list leaves the previous image and click listener in place.
        if (!imgList.isNullOrEmpty()) {
            val imageInfo = imgList[0]
            val realImageInfo = ImageInfo()
            realImageInfo.thumbnailUrl = imageInfo.imgUrl
            (imageContentView as CommunicationImageView).apply {
                setImageInfo(realImageInfo)
                // Each bind replaces the previous listener. The new one reads the first image's
                // deep link from the captured activityInfo at click time and reports slot 1, but
                // only when ClickUtils.isFastClickView returns true.
                setOnClickListener {
                    if (ClickUtils.isFastClickView(it)) {
                        val trackerService = ServiceLocator.getService(TrackerService::class.java)
                        trackerService.hasKey(activityInfo.imgList[0].deepLink)
                        PostStyleTracker.trackPicClick(1, moduleId, pageName)
                    }
                }
            }
        }
    }
}
