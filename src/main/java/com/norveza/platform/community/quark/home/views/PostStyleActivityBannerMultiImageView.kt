/*
 * Builds an activity banner showing three equal square images in a row, with image clicks reported
 * through TrackerService and PostStyleTracker. createImageContentView creates the views and stores
 * them in imageViews, and bindActivityInfo then fills them in list order. Each view keeps its
 * bound ActivityImageInfo in its tag, and the click listener reads it back from there.
 */
package com.norveza.platform.community.quark.home.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.norveza.platform.community.quark.post.bean.ImageInfo
import com.norveza.platform.community.quark.post.widget.CommunicationImageView
import com.norveza.platform.community.quark.topic.data.ActivityImageInfo
import com.norveza.platform.community.quark.topic.data.ActivityInfo
import com.norveza.platform.framework.util.ClickUtils
import com.norveza.platform.framework.util.DensityUtils
import app.service.api.TrackerService
import locator.ServiceLocator

/**
 * 多图活动banner view
 */
class PostStyleActivityBannerMultiImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : PostStyleActivityBannerView(context, attrs, defStyleAttr) {

    /**
     * Null until createImageContentView runs; while it is null, binding changes no image.
     */
    private var imageViews: List<CommunicationImageView>? = null

    private var moduleId = -1

    /**
     * index is the 1-based slot number reported on click. The views start GONE and are shown only
     * once bound.
     */
    private fun createImageView(index: Int): CommunicationImageView {
        return CommunicationImageView(context).apply {
            id = View.generateViewId()
            visibility = GONE
            // The tag is read at click time, so a click reports the latest image bound to this
            // view; an untagged view ignores clicks.
            setOnClickListener { view ->
                val imageInfo = tag as? ActivityImageInfo
                imageInfo?.let {
                    // Acts only when the deep link is non-empty and ClickUtils.isFastClickView
                    // returns true.
                    if (!imageInfo.deepLink.isNullOrEmpty() && ClickUtils.isFastClickView(view)) {
                        val trackerService = ServiceLocator.getService(TrackerService::class.java)
                        trackerService.hasKey(imageInfo.deepLink)
                        // 埋点
                        PostStyleTracker.trackPicClick(index, moduleId, pageName)
                    }
                }
            }
        }
    }

    override fun createImageContentView(): View {
        // 计算三个正方形图片的大小
        val contentWidth = DensityUtils.getScreenWidth(context) - DensityUtils.dp2px(context, 64F)
        val itemSize = contentWidth / 3
        return ConstraintLayout(context).apply {
            // All three views are created first because each one's constraints need a neighbour's
            // generated id.
            val image1 = createImageView(1)
            val image2 = createImageView(2)
            val image3 = createImageView(3)

            // 第一张图
            val params1 = ConstraintLayout.LayoutParams(itemSize, itemSize).apply {
                topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
                // The mutual left and right constraints link the three views into a horizontal
                // chain between the parent edges.
                rightToLeft = image2.id
            }
            addView(image1, params1)

            // 第二张图在第一张图旁边
            val params2 = ConstraintLayout.LayoutParams(itemSize, itemSize).apply {
                topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                leftToRight = image1.id
                rightToLeft = image3.id
                leftMargin = DensityUtils.dp2px(context, 4F)
                rightMargin = DensityUtils.dp2px(context, 4F)
            }
            addView(image2, params2)

            // 第三张图在第二张图旁边
            val params3 = ConstraintLayout.LayoutParams(itemSize, itemSize).apply {
                topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                leftToRight = image2.id
                rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
            }
            addView(image3, params3)
            imageViews = arrayListOf(image1, image2, image3)
        }
    }

    override fun bindActivityInfo(activityInfo: ActivityInfo, moduleId: Int) {
        if (imageContentView !is ConstraintLayout) {
            return
        }
        val imgList = activityInfo.imgList
        // An empty or null list leaves the views and moduleId unchanged, so clicks keep reporting
        // the last moduleId.
        if (!imgList.isNullOrEmpty()) {
            this.moduleId = moduleId
            imageViews?.forEachIndexed { index, imageView ->
                val imageInfo = imgList.getOrNull(index)
                // Missing slots become INVISIBLE, not GONE, so they keep their space; for example,
                // two images leave the third slot blank. Entries past the third are ignored.
                if (imageInfo == null) {
                    imageView.visibility = INVISIBLE
                } else {
                    imageView.visibility = VISIBLE
                    imageView.tag = imageInfo
                    val realImageInfo = ImageInfo()
                    realImageInfo.thumbnailUrl = imageInfo.imgUrl
                    imageView.setImageInfo(realImageInfo)
                }
            }
        }
    }
}
