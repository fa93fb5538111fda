/*
 * Builds the top header card of the general share panel from ShareParams. Init picks a heading by
 * source type, then chooses a name and a subtitle through fallback chains over the callback and
 * the params. It then picks an icon. A "main_website" value in extraA overrides all three with
 * fixed values. The chosen name and subtitle are also written back into shareData.referer and
 * shareData.feedback, so later users of the same ShareParams see what this card displays.
 * onThemeChanged applies colours at the end of init. onCopyClick copies the subtitle and reports a
 * statistic carrying the same shareData.
 */
package com.alrivik.feature.share.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bririlin.browser.R
import com.alrivik.ui.prodialog.ThemeAware
import com.alrivik.feature.downloadpage.normaldownload.model.FileType
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.toast.ToastManager
import com.ucweb.common.util.network.URLUtil
import com.ucweb.common.util.ui.ViewHelper
import com.ucweb.share.inter.ShareSourceType
import app.share3.ShareStatistics
import app.share6.ShareParams
import appcontext.AppContextHolder
import app.clipboard.ClipboardHelper
import util.DimenUtil
import java.io.File
import kotlin.math.ln
import kotlin.math.pow

class ShareContentView(context: Context, val shareData: ShareParams) : FrameLayout(context), ThemeAware {
    private val rootView: View
    private val titleView: TextView
    private val nameView: TextView
    private val subtitleView: TextView
    private val copyImageView: ImageView
    private val dividerLine: View

    init {
        rootView =
            LayoutInflater.from(context).inflate(R.layout.layout_evo_share_top_content, this, true)
        titleView = rootView.findViewById(R.id.shareTitle_textView)
        titleView.paint.isFakeBoldText = true

        // The checks run in order: local file, then image or multi-image, and every other source
        // type gets the link heading.
        titleView.text = if (isLocalFileShare()) {
            "分享文件到"
        } else if (isImageShare()) {
            "分享图片到"
        } else {
            "分享链接到"
        }
        val shareTopContentIconBg = rootView.findViewById<ImageView>(R.id.icon_imageView)
        nameView = rootView.findViewById(R.id.title_textView)
        nameView.paint.isFakeBoldText = true
        val detailCallback = shareData.callback
        // With a callback, the name is its title, then the online-file detail value (or ""), then
        // shareData.title, then the URL host. Without a callback it is always the host. For
        // example, a callback with an empty title and a non-null detail shows detail.value.
        var name: String = if (detailCallback != null) {
            if (!detailCallback.title.isNullOrEmpty()) detailCallback.title
            else if (isOnlineFileShare()) detailCallback.detail?.value ?: ""
            else if (!shareData.title.isNullOrEmpty()) shareData.title
            else URLUtil.getHost(shareData.url)
        } else URLUtil.getHost(shareData.url)
        // The cloud drive homepage share shows a fixed name, subtitle and icon
        if ("main_website" == shareData.extraA) {
            name = "示例云盘"
        }
        nameView.text = name
        // This stores the final name, after the main_website override.
        shareData.referer = name
        subtitleView = rootView.findViewById(R.id.subtitle_textView)
        // With a callback, the subtitle is its text. Failing that, an image whose url is not a
        // network URL shows the size of the file at iconUrl. Otherwise it is the url.
        var subtitle: String = if (detailCallback != null) {
            if (!detailCallback.text.isNullOrEmpty()) detailCallback.text
            else if (isImageShare() && !URLUtil.isNetworkUrl(shareData.url)) getImageSize(shareData.iconUrl)
            else shareData.url
        } else {
            shareData.url
        }
        if ("main_website" == shareData.extraA) {
            subtitle = "https://clouddrive.example/"
        }
        subtitleView.text = subtitle
        // feedback holds the displayed subtitle, including the override.
        shareData.feedback = subtitle;
        copyImageView = rootView.findViewById(R.id.copy_imageView)
        copyImageView.setOnClickListener(::onCopyClick)
        dividerLine = rootView.findViewById(R.id.line)
        // The icon is chosen in order. An online file gets the FileType drawable for the detail
        // key; isOnlineFileShare has just confirmed callback and detail are non-null, so both !!
        // hold here. A link whose iconUrl is not a network URL, or an empty iconUrl, gets the
        // default logo. Anything else is loaded by Glide, showing the logo on error.
        if (isOnlineFileShare()) {
            shareTopContentIconBg.setImageDrawable(FileType.getDrawable(detailCallback!!.detail!!.key))
        } else if (ShareSourceType.LINK == shareData.sourceType && !URLUtil.isNetworkUrl(shareData.iconUrl)) {
            shareTopContentIconBg.setImageDrawable(ResourceUtil.getDrawable("evo_share_logo.png"))
        } else if (shareData.iconUrl.isNullOrEmpty()) {
            shareTopContentIconBg.setImageDrawable(ResourceUtil.getDrawable("evo_share_logo.png"))
        } else {
            Glide.with(AppContextHolder.getContext()).load(shareData.iconUrl)
                .error(ResourceUtil.getDrawable("evo_share_logo.png"))
                .into(shareTopContentIconBg)
        }
        if ("main_website" == shareData.extraA) {
            // Clearing cancels any Glide load started above, so a late result cannot replace the
            // fixed cloud-drive icon.
            Glide.with(AppContextHolder.getContext()).clear(shareTopContentIconBg)
            shareTopContentIconBg.setImageDrawable(ResourceUtil.getDrawable("icon_clouddrive_share.png"))
        }
        // This runs after the override, so the fixed subtitle URL also gets the larger copy
        // target.
        if (subtitleView.text != null && URLUtil.isNetworkUrl(subtitleView.text.toString())) {
            val copyViewPadding = DimenUtil.dp(10f).toInt()
            ViewHelper.expandTouchArea(copyImageView, copyViewPadding, copyViewPadding, copyViewPadding, copyViewPadding)
            copyImageView.setImageDrawable(ResourceUtil.getDrawable("share_content_copy.png"))
        }
        onThemeChanged()
    }

    // Formats the size of the local file as B, KB, MB, GB or TB
    private fun getImageSize(iconUrl: String): String {
        // A missing file counts as 0 bytes.
        val file = File(iconUrl)
        val fileBytesSize = if (file.exists()) {
            file.length()
        } else {
            0L
        }
        // This stops ln from being applied to zero. Missing, empty and zero-length files all show
        // "0 B".
        if (fileBytesSize <= 0) return "0 B"
        val units = arrayOf("B", "KB", "MB", "GB", "TB")
        // The log base 1024 picks the unit. For 1536 bytes, ln(1536)/ln(1024) ≈ 1.06, which
        // truncates to 1 (KB). Then 1536/1024 = 1.5, and "%.0f" rounds that to "2 KB".
        val digitGroups = (ln(fileBytesSize.toDouble()) / ln(1024.0)).toInt()
        return String.format("%.0f " + units[digitGroups], fileBytesSize / 1024.0.pow(digitGroups.toDouble()))
    }

    private fun isImageShare(): Boolean {
        val sourceType = shareData.sourceType
        // The identity comparison matches the IMAGE and MULTI_IMAGE constants.
        return sourceType === ShareSourceType.IMAGE || sourceType === ShareSourceType.MULTI_IMAGE
    }

    private fun isLocalFileShare(): Boolean {
        val sourceType = shareData.sourceType
        return sourceType === ShareSourceType.LOCAL_FILE
    }

    private fun isOnlineFileShare(): Boolean {
        // A share counts as an online file only when a callback exists and its detail is non-null.
        return shareData.callback?.detail != null
    }

    override fun onThemeChanged() {
        val cornerRadius = DimenUtil.dp(24f).toInt()
        rootView.background = ResourceUtil.createShapeDrawable(
            cornerRadius, cornerRadius, 0, 0, ResourceUtil.getColor("OnPage_Bg_White")
        )
        dividerLine.setBackgroundColor(ResourceUtil.getColor("Line"))
        titleView.setTextColor(ResourceUtil.getColor("Text_Black"))
        nameView.setTextColor(ResourceUtil.getColor("Text_Black"))
        subtitleView.setTextColor(ResourceUtil.getColor("Text_Grey2"))
        copyImageView.setColorFilter(ResourceUtil.getColor("Text_Grey2"))
    }

    fun onCopyClick(view: View) {
        // The subtitle shown at click time is copied, then the copy is reported with the "normal"
        // label.
        ClipboardHelper.getInstance().copy(subtitleView.text.toString())
        ToastManager.getInstance().showToast(
            ResourceUtil.getString(R.string.share_copy_sucess),
            1
        )

        ShareStatistics.statSubtitleCopyLink(shareData, "normal")
    }
}
