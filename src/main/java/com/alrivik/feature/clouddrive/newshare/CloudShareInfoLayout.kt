/*
 * Builds one row that previews a share: a 46dp cover box on the left and a weighted info column on
 * the right. The ShareData's flags, its source (preferred when set) or first item, and its file
 * count choose the fallback icon, the cover path, the title and the detail texts. A remote cover
 * loads through Glide with the drive's cookie and referer headers, and a local path loads as
 * given. The title is empty at first and is filled only when handleTitleText is given a pixel
 * width. showPrivateMark and hidePrivateMark rebuild the whole info column with the new private
 * flag.
 */
package com.alrivik.feature.clouddrive.newshare

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.os.Build
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.bririlin.kmp.kmp_clouddrive.base.model.ContentType
import com.bririlin.kmp.kmp_clouddrive.base.model.FileModel
import com.bririlin.kmp.kmp_clouddrive.base.model.Shareable
import com.bririlin.kmp.kmp_clouddrive.base.model.fileGetFileType
import com.uc.quark.utils.QuarkFileUtlis
import com.alrivik.feature.clouddrive.CloudDriveCookieModel
import com.alrivik.ui.resource.ResourceUtil
import glide.GlideRequestManager
import transform.RoundedCornersTransform
import app.serialization.schema.LinkShare
import dh.ShareData
import sharealbum.ShareAlbumDataModel
import sharealbum.ShareAlbumMomentData
import util.DimenUtil.dpToPx

/**
 * privateShare is mutable because the two mark methods flip it and then rebuild the views that
 * read it.
 */
@SuppressLint("ViewConstructor")
class CloudShareInfoLayout(
    context: Context,
    private val shareData: ShareData<out Shareable>,
    private var privateShare: Boolean,
    private val themeType: CloudShareTheme.ThemeType
) : LinearLayout(context) {

    /**
     * Holds the fallback icon at first; Glide swaps in the real cover when a cover path is found.
     */
    private lateinit var coverImageView: ImageView
    private lateinit var privateImageView: ImageView
    /**
     * Vertical column that setupShareFileInfo fills; it is cleared and refilled on every
     * private-mark change.
     */
    private lateinit var shareInfoLayout: LinearLayout
    /**
     * Recreated by every setupShareFileInfo call, so outside references to an older instance go
     * stale after a private-mark change.
     */
    lateinit var titleView: TextView
    /**
     * Last title computed by handleTitleText, kept so that a rebuilt titleView shows it at once
     * instead of an empty string.
     */
    private var titleText: String = ""

    /**
     * The order of steps matters: the cover box is added before the info column, so the cover sits
     * left of the text in this horizontal row.
     */
    init {
        gravity = Gravity.CENTER_VERTICAL
        // 左侧封面
        val defaultIcon = ResourceUtil.getDrawable(
            when {
                // The branches are checked in order, so a picture share keeps the picture icon
                // even with many files, and any multi-file share gets the folder icon before the
                // link or album checks run.
                shareData.isPicture() -> "file_type_picture.png"
                isMultiFileShare() -> "file_type_folder.png"
                shareData.isLink() -> "cloud_ixvetec_link_icon.png"
                shareData.isAlbum() || shareData.isMoment() -> "cloud_ixvetec_album_share_icon.png"
                else -> when (val shareable = getShareable()) {
                    is FileModel -> FileIconResolver.getFileIconPath(shareable)
                    is LinkShare -> "cloud_ixvetec_link_icon.png"
                    else -> "file_type_unknown.png"
                }
            }
        )
        coverImageView = ImageView(getContext()).apply {
            setImageDrawable(defaultIcon)
        }

        privateImageView = ImageView(getContext()).apply {
            setImageDrawable(CloudShareTheme.SDrawable.PrivateIcon.toDrawable(themeType))
            // Hidden with GONE when the share is not private; showPrivateMark and hidePrivateMark
            // toggle it later.
            visibility = if (privateShare) VISIBLE else GONE
        }

        // The cover is 40dp inside a 46dp-wide box, leaving 6dp at the end edge for the 24dp badge
        // pinned there.
        val coverSize = dpToPx(40f)
        val privateIconSize = dpToPx(24f)
        val coverContainer = FrameLayout(getContext()).apply {
            addView(coverImageView, FrameLayout.LayoutParams(coverSize, coverSize).apply {
                gravity = Gravity.CENTER_VERTICAL
            })
            addView(privateImageView, FrameLayout.LayoutParams(privateIconSize, privateIconSize).apply {
                gravity = Gravity.TOP or Gravity.END
                // The 42dp top margin places the badge near the bottom of the 40dp cover instead
                // of at its top corner.
                topMargin = dpToPx(42f)
            })
        }

        // 添加coverContainer到当前布局
        val coverContainerParams = LayoutParams(dpToPx(46f), LayoutParams.MATCH_PARENT)
        addView(coverContainer, coverContainerParams)

        // 加载封面内容
        var coverContent: String = ""
        // The cover path stays empty unless one branch finds a value; empty means only the
        // fallback icon is shown.
        if (shareData.isPicture()) {
            coverContent = shareData.extras["thumbnail"]?.let {
                it
            } ?: coverContent
        } else if (shareData.isAlbum()) {
            // For albums, a non-empty cached local path wins; otherwise the cover comes from the
            // first item, read as ShareAlbumDataModel.
            val albumItem = shareData.extras["localCachePath"]?.let {
                it
            } ?: ""
            coverContent = if (albumItem.isNotEmpty()) {
                shareData.extras["localCachePath"]?.let {
                    it
                } ?: coverContent
            } else {
                (shareData.items.firstOrNull() as ShareAlbumDataModel).getCover()
            }
        } else if (shareData.isMoment()) {
            val momentItem = shareData.extras["localCachePath"]?.let {
                it
            } ?: ""
            // Moments follow the same rule as albums, but fall back to the thumbnail of the first
            // file in the first moment.
            coverContent = if (momentItem.isNotEmpty()) {
                shareData.extras["localCachePath"]?.let {
                    it
                } ?: coverContent
            } else {
                val items = (shareData.items.firstOrNull() as ShareAlbumMomentData).files
                items.firstOrNull()?.thumbnail ?: coverContent
            }
        } else if (!isMultiFileShare()) {
            val shareable = getShareable()
            if (shareable is FileModel) {
                // Items with category 1 or 3 use their thumbnail directly.
                if (shareable.category == 3 || shareable.category == 1) {
                    coverContent = shareable.thumbnail ?: coverContent
                } else if (shareable.fileName?.isNotEmpty() == true && shareable.category == null) {
                    val fileName = shareable.fileName
                    if (fileName != null) {
                        val fileType = fileGetFileType(fileName)
                        if (fileType == ContentType.IMAGE || fileType == ContentType.VIDEO) {
                            coverContent = shareable.thumbnail ?: coverContent
                        }
                    }
                }
            }
        }

        if (coverContent.isNotEmpty()) {
            val headers = LazyHeaders.Builder()
                .addHeader("Cookie", CloudDriveCookieModel.getInstance().getKuusCookie(0))
                .addHeader("Referer", CloudDriveCookieModel.getReferer())
            // Only strings starting with "http" (so https too) get the cookie and referer headers;
            // anything else is handed to Glide unchanged.
            val glideUrl = if (coverContent.startsWith("http")) {
                GlideUrl(coverContent, headers.build())
            } else {
                coverContent
            }
            (Glide.with(getContext()) as GlideRequestManager)
                .load(glideUrl)
                .transform(RoundedCornersTransform(dpToPx(4f)))
                .placeholder(defaultIcon)
                .error(defaultIcon)
                .into(coverImageView)
        }

        // 添加分享信息布局
        shareInfoLayout = LinearLayout(getContext()).apply {
            orientation = VERTICAL
        }
        setupShareFileInfo(shareInfoLayout)
        val infoParams = LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f).apply {
            leftMargin = dpToPx(6f)
        }
        addView(shareInfoLayout, infoParams)
    }

    /**
     * Builds the title from the share, then wraps it by hand into at most two lines that each fit
     * maxWidth in titleView's paint. It reads titleView, so it must run after setupShareFileInfo
     * has created that view.
     */
    internal fun handleTitleText(maxWidth: Int) {
        var title: String
        // 标题末尾“等N个文件”后缀的长度
        var suffixLength = 0
        // suffixLength records how many trailing characters form the file-count suffix, so the
        // wrapping step can keep them when it cuts the second line.
        if (shareData.isPicture()) {
            title = shareData.extras["title"]?.let {
                it
            } ?: ""
        } else {
            when (val shareable = getShareable()) {
                is FileModel -> {
                    title = shareable.fileName ?: ""
                    // Example: a file named "a.pdf" with a count of 3 gives "a.pdf等3个文件" (meaning
                    // "and 3 files"), with suffixLength 5.
                    if (!title.isBlank() && getFileCount() > 1) {
                        val suffix = "等${getFileCount()}个文件"
                        title += suffix
                        suffixLength = suffix.length
                    }
                }
                is LinkShare -> title = shareable.getShareInfo().getTitle()
                is ShareAlbumDataModel -> title = shareable.getTitle()
                is ShareAlbumMomentData -> {
                    title = shareable.files.firstOrNull()?.fileName ?: ""
                    if (shareable.getCount() > 1) {
                        val suffix = "等${shareable.getCount()}个文件"
                        title += suffix
                        suffixLength = suffix.length
                    }
                }
                else -> title = ""
            }
        }

        // 按宽度手动拆成最多两行
        val paint = titleView.paint
        // offset marks where the unplaced text begins; each pass measures the remainder from
        // there.
        val lines = ArrayList<String>()
        var offset = 0
        do {
            val rest = if (offset == 0) title else title.substring(offset)
            val widthLimit = maxWidth.toFloat()
            // If the whole remainder fits, it becomes the last line and the loop ends, so a short
            // title yields one line.
            if (paint.measureText(rest) <= widthLimit) {
                lines.add(rest)
                break
            }
            var line = ""
            // First line: characters are added until the next one would pass widthLimit, a plain
            // greedy cut with no word breaks.
            if (lines.size != 1) {
                for (i in 0 until rest.length) {
                    val ch = rest[i]
                    if (paint.measureText(line + ch) > widthLimit) {
                        break
                    }
                    line += ch
                }
            } else {
                // 第二行超出部分以省略号结尾，并保留文件数后缀
                val suffix = if (suffixLength > 0) rest.substring(rest.length - suffixLength) else ""
                // Second line: text is cut before the suffix, and "..." plus the suffix is
                // appended once the next character plus that ending would not fit. For example,
                // "…等3个文件" ends the line when the name runs long.
                val ellipsis = "...$suffix"
                val end = rest.length - suffixLength
                for (i in 0 until end) {
                    val ch = rest[i]
                    if (paint.measureText(line + ch + ellipsis) > widthLimit) {
                        line += ellipsis
                        break
                    }
                    line += ch
                }
            }
            // Advances past the characters used, so the second pass starts where the first line
            // stopped.
            offset += line.length
            lines.add(line)
        } while (lines.size < 2)
        // Saved to titleText as well, so the next rebuilt titleView starts with this title.
        titleText = lines.joinToString("\n")
        titleView.text = titleText
    }

    /**
     * A set source takes precedence over the item list; with neither, the result is null and
     * callers fall to their else branches.
     */
    private fun getShareable(): Shareable? {
        return if (shareData.getSource()?.isSet() == true) {
            shareData.getSource()!!.getItem()
        } else {
            shareData.items.firstOrNull()
        }
    }

    /**
     * The count follows the same precedence as getShareable; an empty item list with no set source
     * gives 0.
     */
    private fun getFileCount(): Int {
        return if (shareData.getSource()?.isSet() == true) {
            shareData.getSource()!!.getCount()
        } else {
            shareData.items.size
        }
    }

    private fun isMultiFileShare(): Boolean {
        return getFileCount() > 1
    }

    /**
     * Fills layout with the title view and a detail row, reading privateShare and the share for
     * the texts. Each call makes new views, so callers clear layout first.
     */
    private fun setupShareFileInfo(layout: LinearLayout) {
        var shareDesc = ""
        var secondDesc = ""
        if (shareData.isPicture()) {
            // Picture shares show "共N项" ("N items in total"), using the "total" extra or "0" when
            // it is absent.
            shareDesc = (shareData.extras["total"]?.let {
                it
            } ?: "0").let { "共${it}项" }
        } else if (shareData.isAlbum()) {
            shareDesc = "共${(shareData.items.firstOrNull() as ShareAlbumDataModel).getCount()}项"
        } else if (shareData.isMoment()) {
            shareDesc = "共${(shareData.items.firstOrNull() as ShareAlbumMomentData).getCount()}项"
        } else if (getFileCount() <= 1) {
            val shareable = getShareable()
            if (shareable is FileModel) {
                // fileType 0 reads as one item; every other type shows a size instead.
                shareDesc = when (shareable.fileType) {
                    0 -> "共1项"
                    else -> {
                        val fileSize = shareable.size ?: 0L
                        // Sizes from 1 to 1023 bytes show as "NB"; 0 and sizes of 1024 or more go
                        // to QuarkFileUtlis.formatSize.
                        if (fileSize in 1L..1023L) {
                            "${fileSize}B"
                        } else {
                            QuarkFileUtlis.formatSize(fileSize)
                        }
                    }
                }
            } else if (shareable is LinkShare) {
                // Expire type 1 shows "永久有效" ("valid forever"); any other type shows "N天后失效"
                // ("expires in N days").
                shareDesc = when (shareable.getShareInfo().getExpireType()) {
                    1 -> "永久有效"
                    else -> "${shareable.getShareInfo().getExpireDays()}天后失效"
                }
                // Only link shares set secondDesc, so only they get the divider and a second text.
                secondDesc = shareable.getShareInfo().getDetail().getText()
            }
        } else {
            shareDesc = "共${getFileCount()}项"
        }

        titleView = TextView(getContext()).apply {
            val fontInfo = ResourceUtil.fontInfo
            setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(13f).toFloat())
            // On API 28 and above a weight-500 typeface is built; older versions fall back to
            // bold.
            typeface = when {
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ->
                    Typeface.create(Typeface.DEFAULT, 500, false)
                else -> Typeface.DEFAULT_BOLD
            }
            setTextColor(CloudShareTheme.SColor.TextBlack.toColor(themeType))
            gravity = Gravity.START
            text = titleText
            maxLines = 2
            // A fresh global layout listener is attached to each new titleView, linking this view
            // and this layout; handleTitleText needs a real width to wrap the title.
            viewTreeObserver.addOnGlobalLayoutListener(ShareLayoutListener(this, this@CloudShareInfoLayout))
        }
        layout.addView(titleView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))

        var subInfoLayout = LinearLayout(getContext()).apply {
            orientation = HORIZONTAL
        }
        var privateView: TextView = TextView(getContext()).apply {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(10f).toFloat())
            setTextColor(CloudShareTheme.SColor.PrivateText.toColor(themeType))
            text = "已加密"
            val radius = dpToPx(3f)
            val roundRectDrawable = ResourceUtil.getRoundRectDrawable(
                radius,
                radius,
                radius,
                radius,
                CloudShareTheme.SColor.OnPageBgGrey.toColor(themeType)
            )
            background = roundRectDrawable
            setPadding(dpToPx(4f), dpToPx(1f), dpToPx(4f), dpToPx(1f))
            // The "已加密" ("encrypted") tag follows privateShare at build time; this is why the mark
            // methods rebuild the column.
            visibility = if (privateShare) VISIBLE else GONE
        }
        subInfoLayout.addView(privateView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            rightMargin = dpToPx(6f)
        })
        // The size or count text is added only when a branch set it, so an unmatched share shows
        // just the private tag.
        if (shareDesc.isNotEmpty()) {
            subInfoLayout.addView(TextView(getContext()).apply {
                setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(11f).toFloat())
                setTextColor(CloudShareTheme.SColor.TextGrey2.toColor(themeType))
                text = shareDesc
                setSingleLine(true)
            }, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        }
        if (secondDesc.isNotEmpty()) {
            subInfoLayout.addView(View(getContext()).apply {
                setBackgroundColor(CloudShareTheme.SColor.Line.toColor(themeType))
            }, LayoutParams(dpToPx(1f), dpToPx(12f)).apply {
                leftMargin = dpToPx(6f)
                rightMargin = dpToPx(6f)
            })
            subInfoLayout.addView(TextView(getContext()).apply {
                setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(11f).toFloat())
                setTextColor(CloudShareTheme.SColor.TextGrey2.toColor(themeType))
                text = secondDesc
                setSingleLine(true)
            }, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        }
        layout.addView(subInfoLayout, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
            topMargin = dpToPx(4f)
        })
    }

    /**
     * Order matters: the flag must change before setupShareFileInfo reads it, and removeAllViews
     * stops the old title and detail row from staying next to the new ones.
     */
    fun showPrivateMark() {
        privateShare = true
        shareInfoLayout.removeAllViews()
        privateImageView.visibility = VISIBLE
        setupShareFileInfo(shareInfoLayout)
    }

    /**
     * Mirror of showPrivateMark; the rebuilt titleView shows the cached titleText until its
     * listener runs handleTitleText again.
     */
    fun hidePrivateMark() {
        privateShare = false
        shareInfoLayout.removeAllViews()
        privateImageView.visibility = GONE
        setupShareFileInfo(shareInfoLayout)
    }
}
