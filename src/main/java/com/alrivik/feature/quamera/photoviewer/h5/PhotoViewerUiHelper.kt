/*
 * Builds the photo viewer that an H5 page opens through a JS API call, along with the overlay bars
 * drawn over the images. openPhotoViewer parses the JSON arguments into PhotoViewJsData and hands
 * them to openPreview. openPreview either only warms the Glide cache or configures a
 * CommonPhotoViewer with placeholder coordinates, an image loader and page-exposure stats. The
 * viewer's overlay creator calls showBottomBar, which stacks a bottom action bar and a top bar
 * onto the viewer's container. The "originData" and "moreViewStateHelper" custom-data entries
 * stored on the viewer in openPhotoViewer4H5 are read back by the top bar's build step and click
 * handlers, so the viewer must be configured that way before the bars are built.
 */
package com.alrivik.feature.quamera.photoviewer.h5

import android.graphics.Color
import android.graphics.PorterDuff
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.updateLayoutParams
import appcontext.AppContextHolder
import cms.CmsConfig
import com.alibaba.fastjson.JSON
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.Target
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayout
import com.google.android.flexbox.JustifyContent
import com.bririlin.browser.R
import com.bririlin.skbase.widgets.ASWatermarkView
import com.uc.base.jssdk.JSApiResult
import com.alrivik.base.system.SystemInfo
import com.alrivik.feature.quamera.photoviewer.h5.pop.PhotoViewMoreStateHelper
import com.alrivik.feature.quamera.photoviewer.h5.pop.PhotoViewMoreView
import com.alrivik.feature.quamera.tools.func.MellaZoIconUtil
import util.DimenUtil
import com.alrivik.feature.quamera.tools.func.UrlUtils
import com.alrivik.feature.quamera.widget.IconTextButton
import jsapi.JsApiCallback
import kotlin.jvm.JvmStatic
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject
import app.photoviewer.AnchoredPopup
import stat.ClickEventLogger
import stat.PhotoPreviewStat
import app.util.BarHeightUtils
import density.DensityUtil

/**
 * Holds no fields of its own; all per-viewer state travels through the viewer's custom data map,
 * so one object serves every open viewer.
 */
object PhotoViewerUiHelper {

    /**
     * Builds a full-width bar pinned to the top of a FrameLayout. The close button is always
     * added; the more and share buttons only appear when needMoreView is true. Share visibility is
     * decided once at build time, while the more and close handlers read custom data at click
     * time.
     */
    private fun createTopBar(viewer: CommonPhotoViewer, needMoreView: Boolean): ConstraintLayout {
        val topBar = ConstraintLayout(AppContextHolder.getContext()).apply {
            layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.TOP
                marginStart = DimenUtil.dpToPx(20)
                marginEnd = DimenUtil.dpToPx(20)
                // Offsets the bar by the status bar height so its buttons sit below the status bar
                // rather than under it.
                topMargin = BarHeightUtils.getStatusBarHeight()
            }
        }
        val closeView = AppCompatImageView(topBar.context).apply {
            layoutParams = ConstraintLayout.LayoutParams(DimenUtil.dpToPx(24), DimenUtil.dpToPx(24)).apply {
                topMargin = DimenUtil.dpToPx(18)
            }
            setImageResource(R.drawable.ai_video_preview_back_icon)
            setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN)
            // Mirrors the back icon horizontally.
            scaleX = -1f
            setOnClickListener {
                viewer.dismiss()
                // The safe cast yields null when the entry is missing or of another type;
                // buildImageParams then receives null, and isFromChat returns false.
                val data = viewer.getCustomData()["originData"] as? PhotoViewJsData
                val index = viewer.getCurrentIndex()
                PhotoPreviewStat.reportBackClick(PhotoPreviewStat.buildImageParams(data, index))
                if (isFromChat(data)) {
                    ClickEventLogger.logChatClick(data, "返回")
                }
            }
        }
        topBar.addView(closeView)
        // Constraints are set after addView; top-to-top plus bottom-to-bottom centres the button
        // vertically, and its 18dp top margin pushes it down within the wrap-content bar.
        closeView.updateLayoutParams<ConstraintLayout.LayoutParams> {
            startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
        }

        if (needMoreView) {
            // 更多icon
            val moreView =
                AppCompatImageView(topBar.context).apply {
                    // A generated id is required because the share button constrains its end to
                    // this view's id.
                    id = View.generateViewId()
                    layoutParams = ConstraintLayout.LayoutParams(DimenUtil.dpToPx(24), DimenUtil.dpToPx(24)).apply {
                        topMargin = DimenUtil.dpToPx(18)
                    }
                    setImageDrawable(MellaZoIconUtil.getDrawable("as_more_24.png"))
                }
            topBar.addView(moreView)
            // Each click builds a fresh PhotoViewMoreView and popup, but passes the same helper
            // instance stored on the viewer, so its state is kept across repeated opens of the
            // menu.
            moreView.setOnClickListener {
                val helper = viewer.getCustomData()["moreViewStateHelper"] as? PhotoViewMoreStateHelper
                val moreContent = PhotoViewMoreView(topBar.context, helper)
                moreContent.originData = viewer.getCustomData()["originData"] as? PhotoViewJsData
                moreContent.currentIndex = viewer.getCurrentIndex()
                AnchoredPopup.FACTORY.create(topBar).setMoreContent(moreContent).showAtAnchor()
            }
            moreView.updateLayoutParams<ConstraintLayout.LayoutParams> {
                endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            }

            // 分享按钮，仅在有 record_id 时显示
            val data = viewer.getCustomData()["originData"] as? PhotoViewJsData
            // The share button is added only when origin data exists and record_id is non-null and
            // non-empty.
            if (data != null && !data.record_id.isNullOrEmpty()) {
                PhotoViewerShareBtn(topBar.context).apply {
                    layoutParams = ConstraintLayout.LayoutParams(DimenUtil.dpToPx(24), DimenUtil.dpToPx(24)).apply {
                        topMargin = DimenUtil.dpToPx(18)
                        // The right margin keeps a 20dp gap between the share button and the more
                        // button it is chained to.
                        rightMargin = DimenUtil.dpToPx(20)
                    }
                    originData = data
                    setOnClickListener {
                        val index = viewer.getCurrentIndex()
                        // Shares the image at the index showing at click time, then reports the
                        // same index to stats.
                        shareImage(index)
                        PhotoPreviewStat.reportShareClick(PhotoPreviewStat.buildImageParams(data, index))
                        if (isFromChat(data)) {
                            ClickEventLogger.logChatClick(data, "分享")
                        }
                    }
                }.also { shareBtn ->
                    topBar.addView(shareBtn)
                    shareBtn.updateLayoutParams<ConstraintLayout.LayoutParams> {
                        // Chains the share button to the left of the more button.
                        endToStart = if (needMoreView) moreView.id else ConstraintLayout.LayoutParams.PARENT_ID
                        topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                        bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                    }
                }
            }
        }

        return topBar
    }

    /**
     * True only when fpFrom equals "chat"; null data or a null fpFrom gives false.
     */
    private fun isFromChat(data: PhotoViewJsData?): Boolean {
        return data?.fpFrom == "chat"
    }

    /**
     * 底部控件栏
     * needIcon 为 true 时显示发布按钮
     *
     */
    private fun createBottomBar(viewer: CommonPhotoViewer, showWatermark: Boolean? = false, needIcon: Boolean = true): LinearLayout {
        // Vertical column anchored to the bottom of the FrameLayout with 20dp side and bottom
        // margins: an optional watermark first, then a 44dp row of buttons.
        val rootLinearLayout =
            LinearLayout(AppContextHolder.getContext()).apply {
                orientation = LinearLayout.VERTICAL
                layoutParams = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply {
                    gravity = Gravity.BOTTOM
                    marginStart = DimenUtil.dpToPx(20)
                    marginEnd = DimenUtil.dpToPx(20)
                    bottomMargin = DimenUtil.dpToPx(20)
                }
            }

        // showWatermark is nullable; only an explicit true adds the watermark, and null behaves
        // like false.
        if (showWatermark == true) {
            val watermarkView = ASWatermarkView(AppContextHolder.getContext()).apply {
                layoutParams = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply {
                    bottomMargin = DensityUtil.dpToPx(28f)
                }
            }
            rootLinearLayout.addView(watermarkView)
        }
        val bottomBar = FlexboxLayout(AppContextHolder.getContext()).apply {
            layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(44))
            // NOWRAP keeps every button on one line; SPACE_BETWEEN pushes the first and last
            // buttons to the edges and spreads the leftover width between them.
            flexWrap = FlexWrap.NOWRAP
            justifyContent = JustifyContent.SPACE_BETWEEN
        }

        rootLinearLayout.addView(bottomBar)

        // Counts the buttons in the row: edit and save, plus publish when needIcon is true.
        val groupCount = if (needIcon) {
            3
        } else {
            2
        }
        // Preferred width of each button: 112dp for three buttons or 168dp for two, both totalling
        // 336dp.
        var maxWidth = if (needIcon) {
            DimenUtil.dpToPx(112)
        } else {
            DimenUtil.dpToPx(168)
        }
        val deviceInfo = SystemInfo.device
        // Shrinks buttons when the screen minus both 20dp margins cannot fit them. For example, at
        // a density where 1dp equals 1px on a 360px screen: 320 < 336, so each button becomes 320
        // / 3 (integer, 106) - 8 = 98px, which leaves room for gaps.
        if (deviceInfo.screenWidth - DimenUtil.dpToPx(20 + 20) < maxWidth * groupCount) {
            maxWidth = (deviceInfo.screenWidth - DimenUtil.dpToPx(20 + 20)) / groupCount - DimenUtil.dpToPx(8)
        }

        /**
         * 去修图按钮区域
         */
        val editBtnRoot = IconTextButton(AppContextHolder.getContext()).apply {
            layoutParams = FlexboxLayout.LayoutParams(maxWidth, DimenUtil.dpToPx(44))
            setBtnParams(
                DimenUtil.dpToPxF(10),
                Color.parseColor("#333333"),
                "去修图",
                Color.parseColor("#FFFFFF"),
                16f,
                MellaZoIconUtil.getDrawable("as_photo_view_icon_edit.png"),
                DimenUtil.dpToPxF(20),
                DimenUtil.dpToPxF(6),
                true
            )
        }
        bottomBar.addView(editBtnRoot)
        // Opens the edit flow for this viewer.
        editBtnRoot.setOnClickListener { CommonPhotoViewerTools.gotoEdit(viewer) }

        /**
         * 保存按钮
         */
        val saveAlbumBtn =
            IconTextButton(AppContextHolder.getContext()).apply {
                layoutParams = FlexboxLayout.LayoutParams(maxWidth, DimenUtil.dpToPx(44))
                setBtnParams(
                    radius = DimenUtil.dpToPxF(10),
                    bgColor = Color.parseColor("#333333"),
                    text = "保存",
                    textColor = Color.parseColor("#FFFFFF"),
                    textSize = 16f,
                    icon = MellaZoIconUtil.getDrawable("ai_pic2_bottom_bar_save.png"),
                    iconSize = DimenUtil.dpToPxF(20),
                    iconPadding = DimenUtil.dpToPxF(6),
                    allCenterHorizontal = true
                )
            }
        bottomBar.addView(saveAlbumBtn)
        // Saves through the viewer, which is passed along so the save can act on the viewer's
        // current image.
        saveAlbumBtn.setOnClickListener { CommonPhotoViewerTools.saveImage(viewer) }

        // Publish is the only button with a white background and dark text, and it is omitted
        // entirely when needIcon is false.
        if (needIcon) {
            /**
             * 发布
             */
            val publishBtn =
                IconTextButton(AppContextHolder.getContext()).apply {
                    layoutParams = FlexboxLayout.LayoutParams(maxWidth, DimenUtil.dpToPx(44))
                    setBtnParams(
                        radius = DimenUtil.dpToPxF(10),
                        bgColor = Color.parseColor("#FFFFFF"),
                        text = "发布",
                        textColor = Color.parseColor("#222222"),
                        textSize = 16f,
                        icon = MellaZoIconUtil.getDrawable("as_photo_view_icon_publish.png"),
                        iconSize = DimenUtil.dpToPxF(20),
                        iconPadding = DimenUtil.dpToPxF(6),
                        allCenterHorizontal = true
                    )
                }
            bottomBar.addView(publishBtn)
            publishBtn.setOnClickListener { CommonPhotoViewerTools.gotoPublish(viewer) }
        }

        return rootLinearLayout
    }

    @JvmStatic
    fun openPhotoViewer(args: JSONObject, callback: JsApiCallback) {
        try {
            val data = JSON.parseObject(args.toString(), PhotoViewJsData::class.java)
            if (data != null) {
                openPreview(data)
            }
            callback.onResult(
                JSApiResult(
                    JSApiResult.JsResultStatus.OK, ""
                )
            )
        } catch (e: Exception) {
            callback.onResult(
                JSApiResult(
                    JSApiResult.JsResultStatus.UNKNOWN_ERROR, ""
                )
            )
        }
    }

    fun openPreview(data: PhotoViewJsData) {
        // In preload mode, no UI is shown; images are only fetched into the Glide cache.
        if (data.isPreload) {
            preloadImages(data.toH5Image())
        } else {
            // A null clickIndex starts at the first image. originalListSize comes from imageList
            // rather than from the converted list and only sets how many default placeholders are
            // made.
            val selectedIndex = data.clickIndex ?: 0
            val originalListSize = data.imageList?.size ?: 0
            val originImageSizeList = data.locationList
            val selectedImageList = data.toH5Image()
            openPhotoViewer4H5(selectedIndex, originalListSize, originImageSizeList, selectedImageList, data)
        }
    }

    /**
     * 预加载图片
     */
    private fun preloadImages(dataList: List<ImageSource.H5Image>) {
        // Each URL gets its own runCatching, so one failing request does not stop the remaining
        // preloads; a null URL is still passed to load.
        dataList.map { imageSource -> imageSource.jsData?.url }.forEach { url ->
            kotlin.runCatching {
                // ALL disk caching with SIZE_ORIGINAL stores the full-size decoded image, so the
                // viewer's later load of the same big-image URL can be served from cache.
                Glide.with(AppContextHolder.getContext())
                    .load(url?.toBigImageUrl())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .override(Target.SIZE_ORIGINAL)
                    .preload()
            }
        }
    }

    private fun openPhotoViewer4H5(
        selectedIndex: Int,
        originalListSize: Int,
        originImageSizeList: List<FloatArray>?,
        dataList: List<ImageSource.H5Image>,
        originData: PhotoViewJsData
    ) {
        // Each FloatArray must hold at least four values; the lambdas read indices 0 to 3 only
        // when the viewer invokes them, not here.
        val placeholderViewerIn = if (originImageSizeList != null) {
            originImageSizeList.map { item ->
                ItemCoordinates({ item[0] }, { item[1] }, { item[2] }, { item[3] })
            }
        } else {
            createPlaceholders(originalListSize)
        }

        // The two custom-data keys set here are the ones the top bar reads back for stats, sharing
        // and the more popup.
        val photoViewer = CommonPhotoViewer()
            .setImageList(dataList)
            .putCustomData("originData", originData) // photo viewer的自定义变量
            .putCustomData("moreViewStateHelper", PhotoViewMoreStateHelper())
            .setInitialIndex(selectedIndex.coerceIn(0, maxOf(dataList.size - 1, 0)))

        // 首个坐标为 (0, 0) 时使用默认占位坐标
        val defaultOffsetX = originImageSizeList?.get(0)?.get(0)
        // When the first entry's x and y are both 0, every supplied coordinate is discarded and
        // originalListSize screen-centre defaults are used instead; otherwise, the coordinates
        // mapped above are kept.
        val placeholders = if (originImageSizeList != null && defaultOffsetX == 0f && originImageSizeList[0][1] == 0f) {
            createPlaceholders(originalListSize)
        } else {
            placeholderViewerIn
        }

        // The overlay uses showBottomBar's defaults: no watermark and the publish button shown.
        // The loader ignores any source that is not an H5Image.
        photoViewer.setPlaceholders(placeholders)
            .setOverlayCreator { container, viewer -> container.showBottomBar(viewer) }
            .setImageLoader { iv, data ->
                if (data is ImageSource.H5Image) {
                    // Launching on the main dispatcher keeps Glide's into() call on the UI thread.
                    CoroutineScope(Dispatchers.Main).launch {
                        Glide.with(iv).load(data.jsData?.url?.toBigImageUrl()).into(iv)
                    }
                }
            }
            .setWindowConfig {
                // Null map values are filtered out first, so the following !! cannot fail and only
                // present keys reach the exposure stat; fpFrom is sent under both fp_from and
                // enter_from.
                val mId = originData.imageList?.get(selectedIndex)?.materialId
                it.utStatPage = PhotoPreviewStat.startPageExpose(
                    mapOf(
                        "material_id" to mId,
                        "fp_from" to originData.fpFrom,
                        "enter_from" to originData.fpFrom,
                    ).filterValues { v -> v != null }.mapValues { e -> e.value!! }
                )
            }
    }

    /**
     * The CMS switch defaults to true when unset, so URLs are converted to their big-image form
     * unless the switch is explicitly turned off.
     */
    fun String.toBigImageUrl(): String {
        return if (CmsConfig.getBoolean(
                "cms_common_photo_view_enable_big",
                true
            )
        ) {
            UrlUtils.toBigImage(this)
        } else {
            this
        }
    }

    /**
     * 左上角返回按钮，关闭查看器
     */
    fun FrameLayout.addBackButton(viewer: CommonPhotoViewer) {
        // The 20dp start margin and the status bar height plus 18dp put this button where the top
        // bar's close button sits: the bar's 20dp margin, plus its status-bar offset, plus the
        // icon's 18dp top margin.
        try {
            val button = AppCompatImageView(context).apply {
                layoutParams = FrameLayout.LayoutParams(DimenUtil.dpToPx(24), DimenUtil.dpToPx(24)).apply {
                    gravity = Gravity.START or Gravity.TOP
                    marginStart = DimenUtil.dpToPx(20)
                    topMargin = BarHeightUtils.getStatusBarHeight() + DimenUtil.dpToPx(18)
                }
                setImageDrawable(MellaZoIconUtil.getTintedDrawable("ai_pic2_top_bar_back.png", Color.parseColor("#FFFFFF")))
                setOnClickListener { viewer.dismiss() }
            }
            addView(button)
        } catch (e: Exception) {

        }
    }

    /**
     * 添加顶部的控件
     */
    fun FrameLayout.addTopBar(viewer: CommonPhotoViewer) {
        // Adds a top bar with only the close button; no more or share buttons.
        try {
            addView(createTopBar(viewer, false))
        } catch (e: Exception) {

        }
    }

    /**
     * 添加底部控制栏和带更多按钮的顶部栏，showWatermark 指定是否显示水印
     */
    fun FrameLayout.showBottomBar(viewer: CommonPhotoViewer, showWatermark: Boolean? = false, needIcon: Boolean = true) {
        // The bottom bar is added first so the top bar is drawn above it. If building either bar
        // throws, neither is added, because both are built before any addView call.
        try {
            val bottomBar = createBottomBar(viewer, showWatermark, needIcon)
            val topBar = createTopBar(viewer, true)
            addView(bottomBar)
            addView(topBar)
        } catch (e: Exception) {

        }
    }

    /**
     * 添加底部控制栏和不带更多按钮的顶部栏
     */
    fun FrameLayout.attachBars(viewer: CommonPhotoViewer, needIcon: Boolean = true) {
        try {
            // Same layout as showBottomBar but never shows the watermark or the more and share
            // buttons.
            val bottomBar = createBottomBar(viewer, false, needIcon)
            val topBar = createTopBar(viewer, false)
            addView(bottomBar)
            addView(topBar)
        } catch (e: Exception) {

        }
    }

    /**
     * Zero gives an empty list; otherwise, one separate default coordinate object is made per
     * original image.
     */
    fun createPlaceholders(originalListSize: Int): List<ItemCoordinates> {
        return if (originalListSize == 0) {
            emptyList()
        } else {
            ArrayList<ItemCoordinates>().apply {
                repeat(originalListSize) {
                    add(createDefaultCoordinates())
                }
            }
        }
    }

    /**
     * 默认占位坐标：屏幕中心
     */
    private fun createDefaultCoordinates(): ItemCoordinates {
        // The lambdas read SystemInfo each time they are invoked, so the centre follows the device
        // values current at that moment; the width and height are always 0.
        return ItemCoordinates(
            { SystemInfo.device.screenWidth / 2f },
            { SystemInfo.device.screenHeight / 2f },
            { 0f },
            { 0f }
        )
    }

}
