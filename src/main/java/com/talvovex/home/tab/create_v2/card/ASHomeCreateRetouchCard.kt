/*
 * Binds a home-screen card that shows a retouch result image inside a rounded frame, plus an edit
 * button whose label depends on the item's scene. initViews builds the rounded wrapper and its
 * image view inside centerLayout. bindData sizes the wrapper from the aspect ratio that getW2H
 * snaps to, then loads the image through Glide. The load falls back from the preview image to the
 * thumbnail, then to a locally stored CMS file, then to a static drawable. Network URLs carry the
 * cloud-drive cookie header. Debounced taps on the image are forwarded to
 * presenter.onHistoryClick.
 */
package com.talvovex.home.tab.create_v2.card

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import app.cards.CardItem
import app.cards.CardType2
import app.lookup.ActionHandler
import app.ui.view.DebouncedClickListenerBase
import com.talvovex.xchannel.ChannelConfig
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.bririlin.browser.R
import com.alrivik.feature.clouddrive.CloudDriveCookieModel
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.widget.rounded.RoundedFrameLayout
import com.ucweb.common.util.network.URLUtil
import mellazo.MellaZoCmsHolder
import util.ScreenUtil

/**
 * AI Studio 首页修图卡片 - 使用 RoundedFrameLayout 实现圆角
 */
class ASHomeCreateRetouchCard(
    context: Context,
    observer: ActionHandler,
    config: ChannelConfig
) : ASHomeCreateBaseCard(context, observer, config) {

    private lateinit var imageWrapper: RoundedFrameLayout
    private lateinit var imageView: ImageView

    // 图片区域的宽高（像素）
    private var imageSize = intArrayOf(0, 0)

    override fun getCardType(): Int {
        return CardType2.RETOUCH
    }

    override fun bindData(position: Int, cardData: CardItem) {
        // When the same item comes back while not visible, only position and banner visibility are
        // refreshed, and the image is not loaded again.
        if (cardData == this.cardData && !cardData.isVisible) {
            this.position = position
            this.cardData = cardData
            updateBannerVisibility()
            return
        }

        super.bindData(position, cardData)
        // The base binding has already run here, so an item without content keeps the base card
        // state and no image.
        if (spaceItem?.content == null) {
            return
        }

        var ratio = getW2H()
        if (ratio <= 0) {
            ratio = 1f
        }
        // Horizontal room is the screen width minus the left padding counted on both sides.
        val width = ScreenUtil.getScreenWidth() - paddingLeft * 2
        imageSize = intArrayOf(
            0,
            0
        )
        // 横图占满宽度，竖图占一半宽度，方图占三分之二宽度；高度按宽高比计算
        if (ratio > 1) {
            // With width 1000 px: ratio 1.5 gives 1000x666, ratio 0.6667 gives 500x750, and ratio
            // 1 gives 666x666.
            imageSize[0] = width
            imageSize[1] = (imageSize[0] / ratio).toInt()
        } else if (ratio < 1) {
            imageSize[0] = width / 2
            imageSize[1] = (imageSize[0] / ratio).toInt()
        } else {
            imageSize[0] = width * 2 / 3
            imageSize[1] = (imageSize[0] / ratio).toInt()
        }

        val progressParams =
            progressView.layoutParams as ViewGroup.MarginLayoutParams
        // Keeps the progress view inside the image width minus its own side margins.
        progressView.setMaxWidth(imageSize[0] - progressParams.leftMargin - progressParams.rightMargin)
        imageWrapper.layoutParams.width = imageSize[0]
        imageWrapper.layoutParams.height = imageSize[1]
        imageWrapper.requestLayout()

        // Empty strings count as missing, so the PNG variant is used when the first URL is empty
        // or null.
        val thumb = spaceItem?.content?.thumbnailUrl
            ?.takeIf { it.isNotEmpty() } ?: spaceItem?.content?.thumbnailPngUrl
            ?.takeIf { it.isNotEmpty() }
        val url = spaceItem?.content?.previewUrl
            ?.takeIf { it.isNotEmpty() } ?: spaceItem?.content?.previewPngUrl
            ?.takeIf { it.isNotEmpty() }

        // A single header set, with the cookie read at bind time, is shared by both requests.
        val glideUrl = LazyHeaders.Builder()
            .addHeader("Cookie", CloudDriveCookieModel.getInstance().getKuusCookie(0))
            .build()
        // Only network URLs are wrapped with headers, and local paths go to Glide unchanged.
        val requestUrl = if (URLUtil.isNetworkUrl(url)) {
            GlideUrl(url, glideUrl)
        } else url
        // The image is decoded at the computed card size, and RGB_565 uses two bytes per pixel
        // instead of four.
        val fullResRequest = Glide.with(context.applicationContext)
            .load(requestUrl)
            .priority(Priority.IMMEDIATE)
            .override(imageSize[0], imageSize[1])
            .format(DecodeFormat.PREFER_RGB_565)

        // This is the fallback chain shown while the preview loads: thumbnail first, then the CMS
        // big-file local path, then the static generating background.
        val thumbRequest = Glide.with(context.applicationContext)
            .load(
                if (URLUtil.isNetworkUrl(thumb)) GlideUrl(
                    thumb,
                    glideUrl
                ) else thumb
            )
            .format(DecodeFormat.PREFER_RGB_565)
            .thumbnail(
                Glide
                    .with(context.applicationContext)
                    .load(
                        MellaZoCmsHolder.instance.getBigFileCmsData()?.localPath
                    )
                    .thumbnail(
                        Glide
                            .with(context.applicationContext)
                            .load(R.drawable.as_create_generating_bg_static)
                    )
                    .priority(Priority.IMMEDIATE)
            )
            .priority(Priority.IMMEDIATE)

        // Glide shows the thumbnail chain until the preview request finishes.
        fullResRequest.thumbnail(thumbRequest).into(imageView)

        // 设置按钮：创作卡片显示"再次编辑"，其他显示"继续修图"
        if (spaceItem?.type == "AI_STUDIO" &&
            spaceItem?.content?.getClientExt()?.templateScene == "create"
        ) {
            editIconView.bind(ResourceUtil.getDrawable(R.drawable.as_create_icon_edit), "再次编辑")
        } else {
            editIconView.bind(
                ResourceUtil.getDrawable(R.drawable.as_create_icon_retouch),
                "继续修图"
            )
        }
    }


    /**
     * 初始化点击事件
     */
    override fun initClickListeners() {
        super.initClickListeners()
        imageWrapper.setOnClickListener(object : DebouncedClickListenerBase(true) {
            override fun onDebouncedClick(v: View) {
                // The tap is reported with the wrapper view and index 0.
                presenter.onHistoryClick(imageWrapper, 0)
            }
        })
    }

    override fun initViews() {
        super.initViews()

        // The 265x149 dp size is only a starting value, and bindData replaces it with the computed
        // pixel size.
        imageWrapper = RoundedFrameLayout(context).apply {
            setRadiusEnable(true)
            setRadius(ASHomeCreateBaseCard.dimens.cornerRadius)
        }

        var mLayoutParams = FrameLayout.LayoutParams(
            ResourceUtil.dpToPxI(265f),
            ResourceUtil.dpToPxI(149f)
        )
        // Index 0 puts the image behind the other children of centerLayout.
        centerLayout.addView(imageWrapper, 0, mLayoutParams)

        imageView = ImageView(context).apply {
            scaleType = ImageView.ScaleType.CENTER_CROP
        }

        mLayoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
        imageWrapper.addView(imageView, mLayoutParams)
    }

    override fun onThemeChanged() {
        super.onThemeChanged()
        // The grey background shows through while the image is loading or where it is transparent.
        imageView.setBackgroundColor(ResourceUtil.getColor("OnPage_Bg_Grey"))
    }

    /**
     * Snaps to one of three ratios: 1920x1080 (1.78) becomes 1.5, 1080x1920 (0.56) becomes 0.6667,
     * and square or missing dimensions give 1.
     */
    private fun getW2H(): Float {
        val content = spaceItem?.content
        val w = (content?.imageWidth ?: 0)
        val h = (content?.imageHeight ?: 0)

        val w2h = if (w > 0 && h > 0) {
            w.toFloat() / h
        } else {
            0f
        }

        if (w2h > 0) {
            if (w2h > 1) {
                return 1.5f
            } else if (w2h < 1) {
                return 0.6666667f
            }
        }
        return 1f
    }
}
