/*
 * Builds post-style activity banners for a given page, choosing the single-image or multi-image
 * layout from the template name passed in. The template key is that name. Each
 * CommunityHomeBannerView inflates the matching banner view, gives it the page name and registers
 * a deletion callback with PostStyleTracker. Bound data goes to the banner view, exposure passes
 * the container's utParams to the banner's trackExpose, and skin updates redraw a rounded
 * background.
 */
package com.norveza.platform.community.quark.home.templates

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import com.bravadex.android.template.core.BaseTemplate
import com.bravadex.android.template.core.TemplateAdapter
import com.bravadex.android.template.core.TemplateContainerData
import com.bravadex.android.template.core.TemplateView
import com.bravadex.android.templates.ui.BaseTemplateView
import com.bririlin.browser.R
import com.norveza.platform.community.quark.home.data.PostStyleActivityBannerInfo
import com.norveza.platform.community.quark.home.views.PostStyleActivityBannerMultiImageView
import com.norveza.platform.community.quark.home.views.PostStyleActivityBannerSingleImageView
import com.norveza.platform.community.quark.home.views.PostStyleActivityBannerView
import com.norveza.platform.community.quark.home.views.PostStyleTracker
import com.norveza.platform.community.quark.post.bean.PostInfo
import com.norveza.platform.community.quark.post.post.PostItemListener
import com.norveza.platform.framework.util.DensityUtils
import com.norveza.platform.skin.SkinHelper
import attach.ViewAttachRegistry
import teldetro.ViewInflater

/*
 * 【社区首页】活动banner插件自定义模板
 * 模板名: 帖子样式的活动banner
 * 按模板名区分单图、多图
 */
class CommunityHomePostStyleActivityBannerTemplate(
    private val templateName: String,
    private val pageName: String
) : BaseTemplate<TemplateContainerData<PostStyleActivityBannerInfo>>() {

    /**
     * Returning the constructor name lets one class be registered separately under the
     * single-image and multi-image keys.
     */
    override fun templateKey(): Any {
        return templateName
    }

    override fun createTemplateView(layoutInflater: LayoutInflater, viewGroup: ViewGroup): TemplateView<*> {
        val context = ViewAttachRegistry.wrapContext(layoutInflater.context)
        return CommunityHomeBannerView(context, templateName, pageName)
    }

    @SuppressLint("ViewConstructor")
    class CommunityHomeBannerView(
        context: Context,
        private val templateName: String,
        private val pageName: String
    ) : BaseTemplateView<PostStyleActivityBannerInfo>(context, true) {

        /**
         * Stays null when templateName matches neither known key; every later use goes through
         * safe calls.
         */
        private var bannerView: PostStyleActivityBannerView? = null

        override fun createContentView(context: Context) {
            // Wrapper margins are 12dp left and right, 8dp top and none at the bottom, converted
            // to pixels for this context.
            setWrapperMargins(
                DensityUtils.dip2px(context, 12f),
                DensityUtils.dip2px(context, 8f),
                DensityUtils.dip2px(context, 12f),
                0
            )
            // Only the two exact names below choose a layout; the inflated root is cast to the
            // matching view class.
            if (TextUtils.equals(templateName, "LocalActivityPluginPostStyleSingleImageBanner")) {
                bannerView =
                    ViewInflater.instance.inflate(
                        context,
                        null,
                        R.layout.post_style_activity_banner_single
                    ) as PostStyleActivityBannerSingleImageView
            } else if (TextUtils.equals(
                    templateName,
                    "LocalActivityPluginPostStyleMultiImageBanner"
                )
            ) {
                bannerView =
                    ViewInflater.instance.inflate(
                        context,
                        null,
                        R.layout.post_style_activity_banner_multi
                    ) as PostStyleActivityBannerMultiImageView
            }
            // pageName can only be set here, after inflation, because bannerView does not exist
            // before this point.
            bannerView?.pageName = pageName
            // On deletion, the adapter list is scanned for the first entry whose data is the same
            // PostInfo instance (identity, not equals), and that position is removed through the
            // container's data handler; an empty list or no match leaves the list unchanged.
            PostStyleTracker.setActionCallback(object : PostItemListener {
                override fun onPostDeleted(post: PostInfo?) {
                    // The container's adapter is expected to be a TemplateAdapter; the cast throws
                    // otherwise.
                    val adapter = container.adapter as TemplateAdapter<*>
                    val dataList = adapter.getDataList<TemplateContainerData<*>>()
                    if (dataList != null && dataList.isNotEmpty()) {
                        var position = -1
                        for (i in dataList.indices) {
                            if (dataList[i].getData() is PostInfo && (dataList[i].getData() as PostInfo) === post) {
                                position = i
                                break
                            }
                        }
                        if (position >= 0) {
                            container.dataHandler.removeItem(position)
                        }
                    }
                }
            })
            addContentView(bannerView)
        }

        override fun onExposed(position: Int) {
            super.onExposed(position)
            // The base exposure handling runs first, then the container's utParams, possibly null,
            // go to the banner's own tracking.
            bannerView?.trackExpose(containerData?.getUtParams())
        }

        override fun setTemplateData(data: PostStyleActivityBannerInfo, position: Int) {
            // position is not used; the data goes straight to bannerView, so nothing is shown if
            // no layout was chosen.
            bannerView?.setData(data as PostStyleActivityBannerInfo)
        }

        override fun onSkinUpdate() {
            // Each skin change rebuilds the background from the current CO9 color, with an 8dp
            // radius on all four corners.
            val bgColor = resources.getColor(R.color.CO9)
            val cornerRadius = dpToPx(8f)
            setBackgroundDrawable(SkinHelper.createRoundRectDrawable(
                bgColor, cornerRadius, cornerRadius, cornerRadius, cornerRadius
            ))
        }
    }
}
