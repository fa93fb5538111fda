/*
 * Renders the album-detail card from native XML: layoutContent inflates the layout into the
 * container and caches its child views, onThemeChanged recolors them, and bindViewModel fills them
 * from an AlbumDetailModel. A bind sets the album name, the added-file count and a Glide-loaded
 * cover, styles the detail button, wires click listeners and records a display event. The view
 * fields stay null until layoutContent runs, and each access uses a safe call, so earlier theme or
 * bind calls leave the views untouched.
 */
package com.alrivik.chat_native.contentview.markdown.card.clouddrive.holder

import android.graphics.Color
import android.text.Layout
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.bririlin.browser.R
import com.alrivik.chat_native.contentview.markdown.QuarkCustomBlockHandler
import com.alrivik.chat_native.contentview.markdown.card.CardViewModel2
import com.alrivik.chat_native.contentview.markdown.card.clouddrive.ui.FontWeightTextView
import com.alrivik.ui.resource.ResourceUtil
import app.report.bridge.CloudDriveReporter
import clouddrive.flutter.FileUiHelper
import io.noties.markwon.recycler.opt.MarkwonAdapter
import util.DimenUtil

/**
 * 相册详情卡片 Holder
 * 使用原生 XML 布局实现
 */
class AlbumDetailCardHolder(rootView: FrameLayout, quarkCustomBlockHandler: QuarkCustomBlockHandler) : BaseCloudDriveCardHolder<CardViewModel2>(rootView, quarkCustomBlockHandler) {

    // 内容层 View
    private var detailLayout: ConstraintLayout? = null
    private var iconView: ImageView? = null
    private var titleView: FontWeightTextView? = null
    private var titleInfoView: TextView? = null
    private var infoView: TextView? = null
    private var actionView: TextView? = null
    private var arrowView: ImageView? = null

    val clickable: Boolean = true
    override fun isTrackingEnabled(): Boolean = false

    override fun getContentView(): View? = detailLayout

    override fun layoutContent(contentContainer: FrameLayout) {
        applyLayoutParams(contentContainer)
        applyPadding(contentContainer)
        
        // With attachToRoot set to true, inflate returns the container itself, so the lookups
        // below search the newly added children.
        val contentView = LayoutInflater.from(contentContainer.context)
            .inflate(R.layout.chat_clouddrive_album_detail_card, contentContainer, true)

        // 绑定内容层 View
        detailLayout = contentView.findViewById(R.id.chat_clouddrive_album_detail_layout)
        iconView = contentView.findViewById(R.id.album_iv_icon)
        titleView = contentView.findViewById(R.id.title_tv)
        // Greedy line breaking; the title text passes through FileUiHelper.addZeroWidthSpaces at
        // bind time.
        titleView?.breakStrategy = Layout.BREAK_STRATEGY_SIMPLE
        titleInfoView =  contentView.findViewById(R.id.title_info_tv)
        infoView = contentView.findViewById(R.id.info_album_tv)
        arrowView = contentView.findViewById(R.id.album_iv_arrow)
        
        actionView = contentView.findViewById(R.id.action_show_detail_tv)
    }

    override fun onThemeChanged(theme: MarkwonAdapter.Holder.Theme) {
        super.onThemeChanged(theme)
        // Colors are looked up by resource name on every theme change, after the base class has
        // run its own theme handling.
        titleView?.setTextColor(ResourceUtil.getColor("Text_Black"))
        titleInfoView?.setTextColor(ResourceUtil.getColor("Text_Grey2"))
        infoView?.setTextColor(ResourceUtil.getColor("Text_Grey2"))
        arrowView?.setColorFilter(ResourceUtil.getColor("Icon_Grey"))
    }

    override fun bindViewModel(viewModel: CardViewModel2) {
        // Unchecked cast: binding any other CardViewModel2 subtype throws ClassCastException, so
        // this relies on AlbumDetailCardFactory creating the model.
        val model = viewModel as AlbumDetailModel

        titleView?.setText(FileUiHelper.addZeroWidthSpaces(model.albumData?.albumName))
        titleView?.setFontWeightCompat(600)
        // For an addFileCount of 5 this yields "移入5项结果".
        val addedString = "移入${model.albumData?.addFileCount}" + "项结果"
        titleInfoView?.text = addedString
        iconView?.let { icon ->
            val iconRadiusPx = DimenUtil.dpToPx(3f)
            FileUiHelper.applyRoundedOutline(icon, iconRadiusPx)
            icon.background = FileUiHelper.createCardBackground(iconRadiusPx)
            // 封面标识未变化时不重复加载图片
            val coverKey = model.albumData?.thumbnailUrl
            // The cache key is the thumbnail URL. While the URL is null and nothing has loaded
            // yet, the keys match and no request is made.
            if (coverKey != lastCoverUrl) {
                // Recorded before the request starts, so any later bind of this holder with the
                // same URL skips Glide entirely.
                lastCoverUrl = coverKey
                Glide.with(icon)
                    .load(CloudDriveReporter.buildGlideUrl(model.albumData?.thumbnailUrl))
                    .into(icon)
            }
        }

        // 查看详情浮层控件：圆角和背景
        val detailButtonRadius = ResourceUtil.dpToPx(6f)
        // The stroke width is truncated to whole pixels, and the radius is passed twice, also
        // truncated.
        val detailButtonStroke = ResourceUtil.dpToPx(1f).toInt()
        val detailOverlayBackground = ResourceUtil.createStrokeBackground(
            detailButtonStroke,
            detailButtonRadius.toInt(),
            detailButtonRadius.toInt(),
            intArrayOf(Color.parseColor("#0A222222"),Color.parseColor("#0A222222")),
            0x1A0D53FF,
            0
        )
        actionView?.background = detailOverlayBackground
        
        // 设置整体点击事件
        detailLayout?.setOnClickListener(AddToAlbumClickListener(this, model))

        // 信息区域与箭头共用同一点击事件
        val detailClickListener = AlbumCoverClickListener(this)
        // Because these children have their own listeners, taps on them are handled here and do
        // not reach the layout-wide listener.
        infoView?.setOnClickListener(detailClickListener)
        arrowView?.setOnClickListener(detailClickListener)

        // 埋点：添加到相册展示
        trackEventOnce("album", "add_to_album_display", mapOf(
            "query" to getFirstNonEmptyText(),
            "album_title" to (model.albumData?.albumName ?: ""),
            "total_num" to (model.albumData?.addFileCount?.toString() ?: "0")
        ))
    }

    /**
     * Thumbnail URL of the last cover requested; it starts null and is kept for as long as the
     * holder exists.
     */
    private var lastCoverUrl: String? = null
}
