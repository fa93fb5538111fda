/*
 * Builds the top header card of the long-screenshot share panel, using the share data and the
 * screenshot bitmap it is given. Everything is set up once in init. It inflates the shared header
 * layout, fills the heading, panel title and subtitle, and loads the bitmap as a small rounded
 * thumbnail. When the subtitle is a network URL, the copy icon gets a larger touch target. Colours
 * are applied last through onThemeChanged, which can run again later to recolour the same views. A
 * tap on the copy icon puts whatever the subtitle shows at that moment on the clipboard.
 */
package com.alrivik.feature.share.view

import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bririlin.browser.R
import com.alrivik.ui.prodialog.ThemeAware
import com.alrivik.feature.share.data.ShareWebLongPicData
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.toast.ToastManager
import com.ucweb.common.util.network.URLUtil
import com.ucweb.common.util.ui.ViewHelper
import appcontext.AppContextHolder
import app.clipboard.ClipboardHelper
import util.DimenUtil

class LongLorraFenContentView(context: Context, val shareData: ShareWebLongPicData, val bitmap: Bitmap) :
    FrameLayout(context), ThemeAware {

    private val rootView: View
    private val titleView: TextView
    private val panelTitleView: TextView
    private val subtitleView: TextView
    private val copyImageView: ImageView
    private val dividerLine: View

    init {
        // With attachToRoot true, inflate returns the root passed in, so rootView is this
        // FrameLayout and the background set in onThemeChanged lands on the card itself.
        rootView =
            LayoutInflater.from(context).inflate(R.layout.layout_evo_share_top_content, this, true)
        titleView = rootView.findViewById(R.id.shareTitle_textView)
        titleView.paint.isFakeBoldText = true
        // A null or empty shareTitle falls back to the generic long-screenshot string.
        titleView.text = if (!shareData.shareTitle.isNullOrEmpty()) {
            shareData.shareTitle
        } else {
            ResourceUtil.getString(R.string.text_long_screenshot_share)
        }
        val shareTopContentIconBg = rootView.findViewById<ImageView>(R.id.icon_imageView)
        panelTitleView = rootView.findViewById(R.id.title_textView)
        panelTitleView.paint.isFakeBoldText = true
        panelTitleView.text = shareData.panelTitle
        subtitleView = rootView.findViewById(R.id.subtitle_textView)
        subtitleView.text = shareData.panelSubTitle
        copyImageView = rootView.findViewById(R.id.copy_imageView)
        // The listener is attached for every subtitle, not only URLs.
        copyImageView.setOnClickListener(::onCopyClick)
        dividerLine = rootView.findViewById(R.id.line)
        // 36dp is converted to pixels and truncated; it is used for both width and height, so the
        // thumbnail is always square.
        val iconSize = DimenUtil.dp(36f).toInt()
        // The load uses the application context rather than this view's context, and override
        // fixes the decoded size to iconSize by iconSize.
        Glide.with(AppContextHolder.getContext()).load(bitmap)
            .transform(RoundedCorners(DimenUtil.dp(4f).toInt()), CenterCrop())
            .override(iconSize, iconSize).into(shareTopContentIconBg)
        // A URL subtitle gets a larger touch area and the copy icon
        if (subtitleView.text != null && URLUtil.isNetworkUrl(subtitleView.text.toString())) {
            // The same 10dp is added on all four sides of the copy icon.
            val copyViewPadding = DimenUtil.dp(10f).toInt()
            ViewHelper.expandTouchArea(copyImageView, copyViewPadding, copyViewPadding, copyViewPadding, copyViewPadding)
            copyImageView.setImageDrawable(ResourceUtil.getDrawable("share_content_copy.png"))
        }
        // Called last because it touches every view field, and all of them must already be
        // assigned.
        onThemeChanged()
    }

    override fun onThemeChanged() {
        // Two corner radii are 24dp and the other two are zero. A fresh drawable is built on each
        // call, so the current background colour is picked up.
        val cornerRadius = DimenUtil.dp(24f).toInt()
        rootView.background = ResourceUtil.createShapeDrawable(
            cornerRadius, cornerRadius, 0, 0, ResourceUtil.getColor("OnPage_Bg_White")
        )
        dividerLine.setBackgroundColor(ResourceUtil.getColor("Line"))
        titleView.setTextColor(ResourceUtil.getColor("Text_Black"))
        panelTitleView.setTextColor(ResourceUtil.getColor("Text_Black"))
        subtitleView.setTextColor(ResourceUtil.getColor("Text_Grey2"))
        copyImageView.setColorFilter(ResourceUtil.getColor("Text_Grey2"))
    }



    fun onCopyClick(view: View) {
        // The text is read at click time, so it copies the subtitle as currently displayed.
        ClipboardHelper.getInstance().copy(subtitleView.text.toString())
        ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.share_copy_sucess),
            1)
    }


}
