/*
 * Renders a cloud drive album detail card. layoutContent inflates the card into the root and
 * caches its child views, bindViewModel fills them from a CloudDriveAlbumDetailViewModel, and
 * onThemeChanged recolors the text and the arrow. The cached views are null until layoutContent
 * runs, and every access goes through ?., so binding earlier changes no view. Each bind also
 * replaces the click listeners and reports a display event with the album title and count.
 */
package com.alrivik.chat_native.contentview.markdown.card.clouddrive.holder

import android.text.Layout
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import clouddrive.CloudDriveUiHelper
import com.bumptech.glide.Glide
import com.bririlin.browser.R
import com.alrivik.chat_native.contentview.markdown.QuarkCustomBlockHandler
import com.alrivik.chat_native.contentview.markdown.card.CardViewModel
import com.alrivik.chat_native.contentview.markdown.card.clouddrive.ui.FontWeightTextView
import com.alrivik.ui.resource.ResourceUtil
import dimens.DimenUtils
import clouddrive.CloudDriveImageUrlHelper
import io.noties.markwon.recycler.opt.MarkwonAdapter

class CloudDriveAlbumDetailHolder(
    rootView: FrameLayout,
    quarkCustomBlockHandler: QuarkCustomBlockHandler
) : BaseCloudDriveCardHolder<CardViewModel>(rootView, quarkCustomBlockHandler) {

    private var layout: ConstraintLayout? = null
    private var albumIcon: ImageView? = null
    private var titleView: FontWeightTextView? = null
    private var infoView: TextView? = null
    private var countView: TextView? = null
    private var arrowIcon: ImageView? = null
    private var actionView: TextView? = null
    /**
     * Cover path of the last Glide request. It starts null, so a first bind whose coverPath is
     * also null starts no load.
     */
    private var lastCoverUrl: String? = null

    val isExpandable: Boolean = true

    fun isCoverVisible(): Boolean = false

    /**
     * Null until layoutContent has run.
     */
    override fun getContentView(): View? = layout

    override fun layoutContent(rootView: FrameLayout) {
        // Params and padding go on the root before the card is inflated into it.
        applyLayoutParams(rootView)
        applyPadding(rootView)
        // With attachToRoot true, the inflater returns rootView itself, so the lookups below
        // search the whole root tree.
        val content = LayoutInflater.from(rootView.context).inflate(
            R.layout.chat_clouddrive_album_detail_card,
            rootView,
            true
        )
        layout = content.findViewById(R.id.chat_clouddrive_album_detail_layout)
        albumIcon = content.findViewById(R.id.album_iv_icon)
        titleView = content.findViewById<FontWeightTextView>(R.id.title_tv)?.also {
            it.breakStrategy = Layout.BREAK_STRATEGY_SIMPLE
        }
        infoView = content.findViewById(R.id.title_info_tv)
        countView = content.findViewById(R.id.info_album_tv)
        arrowIcon = content.findViewById(R.id.album_iv_arrow)
        actionView = content.findViewById(R.id.action_show_detail_tv)
    }

    override fun onThemeChanged(theme: MarkwonAdapter.Holder.Theme) {
        super.onThemeChanged(theme)
        // Colors are looked up by name on every theme change, after the base handling. actionView
        // keeps the background built in bindViewModel.
        titleView?.setTextColor(ResourceUtil.color("Text_Black"))
        infoView?.setTextColor(ResourceUtil.color("Text_Grey2"))
        countView?.setTextColor(ResourceUtil.color("Text_Grey2"))
        arrowIcon?.setColorFilter(ResourceUtil.color("Icon_Grey"))
    }

    override fun bindViewModel(viewModel: CardViewModel) {
        // Throws ClassCastException for any other view model type. After this line, the smart cast
        // gives access to albumDetail.
        viewModel as CloudDriveAlbumDetailViewModel
        titleView?.text = CloudDriveUiHelper.formatTitle(viewModel.albumDetail?.title)
        titleView?.setFontWeightCompat(600)
        infoView?.text = "移入${viewModel.albumDetail?.totalCount}项结果"
        albumIcon?.let { imageView ->
            CloudDriveUiHelper.setIconSize(imageView, DimenUtils.dpToPx(3f))
            imageView.background = CloudDriveUiHelper.createIconBackground(DimenUtils.dpToPx(3f))
            val coverPath = viewModel.albumDetail?.coverPath
            // Glide runs only when coverPath differs from the last bind, so rebinding the same
            // album keeps the loaded image. The request itself is built from coverPath.
            if (lastCoverUrl != coverPath) {
                lastCoverUrl = coverPath
                Glide.with(imageView)
                    .load(CloudDriveImageUrlHelper.buildUrl(coverPath))
                    .into(imageView)
            }
        }
        // Both gradient stops are equal, so the fill looks flat.
        val buttonGradient = intArrayOf(0x0A222222, 0x0A222222)
        actionView?.apply {
            background = ResourceUtil.createRoundRectBackground(
                ResourceUtil.dpToPx(1f).toInt(),
                ResourceUtil.dpToPx(6f).toInt(),
                ResourceUtil.dpToPx(6f).toInt(),
                buttonGradient,
                0x1A0D53FF,
                0
            )
        }
        // Listeners are recreated on each bind and replace the previous ones, so clicks act on the
        // latest view model.
        layout?.setOnClickListener(AlbumViewClickListener(this@CloudDriveAlbumDetailHolder, viewModel))
        // count text and arrow share one listener
        val coverClickListener = AlbumCoverClickListener(this)
        countView?.setOnClickListener(coverClickListener)
        arrowIcon?.setOnClickListener(coverClickListener)
        // A missing title or count is sent as an empty title and "0". A count of 12 goes out as
        // "12".
        trackEventOnce(
            "album",
            "add_to_album_display",
            mapOf(
                "query" to getFirstNonEmptyText(),
                "album_title" to (viewModel.albumDetail?.title ?: ""),
                "total_num" to (viewModel.albumDetail?.totalCount?.toString() ?: "0")
            )
        )
    }
}
