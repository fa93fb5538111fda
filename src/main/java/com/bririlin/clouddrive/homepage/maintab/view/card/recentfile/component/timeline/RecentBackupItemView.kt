/*
 * Shows one recent-backup entry as a type icon and a single-line title built from the first file
 * of a CloudFileItem. bindModel sets the icon at once but posts the title work, so ellipsizeTitle
 * reads the card container width when that queued task runs rather than during binding. It then
 * applies the theme text colour through onRefresh, which can also be called on its own to recolour
 * the title.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.recentfile.component.timeline

import android.content.Context
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.milevex.findCardContainerWidth
import app.clouddrive2.TextEllipsis
import camera.anim.FileTypeChecker
import com.bririlin.browser.R
import com.bririlin.clouddrive.homepage.maintab.view.card.recentfile.RefreshCallback
import com.bririlin.kmp.kmp_clouddrive.file.model.response.CloudFileItem
import com.alrivik.ui.resource.ResourceUtil
import dimen.DimenUtils

class RecentBackupItemView(context: Context) : LinearLayout(context), RefreshCallback {

    private val titleView: TextView
    private val iconView: ImageView

    init {
        LayoutInflater.from(context)
            .inflate(R.layout.cd_recent_upload_doc_view, this, true)
        titleView = findViewById(R.id.titleTv)
        iconView = findViewById(R.id.icon_iv)
    }

    /**
     * Returns without touching the views when the item has no files, and a null file name leaves
     * the previous title in place. With fileCount 3 and name a.jpg the source title becomes "a.jpg
     * 等3个文件".
     */
    fun bindModel(model: CloudFileItem) {
        val fileModel = model.files.firstOrNull() ?: return
        val itemCount = model.fileCount
        iconView.setImageResource(FileTypeChecker.getIconRes(fileModel))
        fileModel.fileName?.let { fileName ->
            val suffixCount = if (itemCount > 1) " 等${itemCount}个文件" else ""
            val originTitle = fileName + suffixCount
            // The reserved length rises from 7 to 11 when a count suffix is present, and
            // ellipsizeTitle adds the suffix length on top of it.
            val preDest = if (itemCount > 1) 11 else 7
            post { ellipsizeTitle(preDest, suffixCount, originTitle) }
        }
    }

    private fun ellipsizeTitle(preDest: Int, suffixCount: String, originTitle: String) {
        val fullWidth = this.findCardContainerWidth()
        // Fixed spans of 64, 12 and 36 dp are taken off the container width, clamped at 0 so a
        // narrow or unmeasured container gives zero instead of a negative width.
        val availableWidth = (fullWidth - (DimenUtils.dpToPx(64f) + DimenUtils.dpToPx(12f) + DimenUtils.dpToPx(36f))).coerceAtLeast(0)
        // The suffix length is added to the reserved count, so TextEllipsis is told to keep room
        // for the whole count suffix within one line.
        val finalTitle = TextEllipsis.ellipsize(originTitle, availableWidth, preDest + suffixCount.length, titleView.textSize, 1, maxLines = 1)
        titleView.text = finalTitle
        onRefresh()
    }

    override fun onRefresh() {
        titleView.setTextColor(ResourceUtil.getColor("Text_Black"))
    }
}
