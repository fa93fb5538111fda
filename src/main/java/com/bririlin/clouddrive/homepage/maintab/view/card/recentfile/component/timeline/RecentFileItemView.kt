/*
 * Renders one recent file as a row with a thumbnail or type icon, an ellipsized name, an optional
 * size, and a parent-folder or playlist label, plus two click actions. The static bindFile fills a
 * view from a FileModel and its owning CloudFileItem, remembers the model on the view, and ends by
 * calling onRefresh to apply the theme text colours. Title and location widths are computed at
 * bind time from the card container width minus fixed dp amounts. onRefresh can be called again on
 * its own to recolour the three text views.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.recentfile.component.timeline

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.os.Build
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import app.milevex.findCardContainerWidth
import app.clouddrive2.TextEllipsis
import app.clouddrive2.loadImage
import uiutil.setOnThrottledClickListener
import app.recentfile.RecentRefreshPayload
import app.recentfile.click.RecentFileOpenAction
import app.recentfile.click.RecentFileSceneAction
import app.recentfile.click.RoundRectOutlineProvider
import camera.anim.FileTypeChecker
import com.bririlin.browser.R
import com.bririlin.clouddrive.homepage.maintab.view.card.recentfile.ItemActionCallback
import com.bririlin.clouddrive.homepage.maintab.view.card.recentfile.RefreshCallback
import com.bririlin.kmp.kmp_clouddrive.base.model.FileModel
import com.bririlin.kmp.kmp_clouddrive.file.model.response.CloudFileItem
import com.alrivik.ui.resource.ResourceUtil
import dimen.DimenUtils
import formatter.DurationFormatter

@SuppressLint("ViewConstructor")
class RecentFileItemView(context: Context) : LinearLayout(context), RefreshCallback, ItemActionCallback {

    private val titleView: TextView
    private val fileSizeView: TextView
    private val locationView: TextView
    private val iconView: ImageView
    private val moreView: ImageView
    /**
     * Set by bindFile, and onItemAction matches incoming files against its fid.
     */
    private var fileModel: FileModel? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.cd_recent_common_item_view, this, true)
        // On API 28 and above a weight-500 face is created, and older versions fall back to plain
        // bold, since the weight-taking Typeface.create overload exists only from P.
        titleView = findViewById<TextView>(R.id.titleTv).apply {
            typeface = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                Typeface.create(Typeface.DEFAULT, 500, false)
            } else {
                Typeface.DEFAULT_BOLD
            }
        }
        fileSizeView = findViewById(R.id.fileSizeTv)
        locationView = findViewById(R.id.locationTv)
        // Centre-crop combined with an outline provider and clipToOutline clips every image to the
        // shape that RoundRectOutlineProvider supplies.
        iconView = findViewById<ImageView>(R.id.icon_iv).apply {
            scaleType = ImageView.ScaleType.CENTER_CROP
            outlineProvider = RoundRectOutlineProvider()
            clipToOutline = true
        }
        moreView = findViewById(R.id.moreIv)
    }

    override fun onItemAction(payload: RecentRefreshPayload, data: Any) {
        if (data is CloudFileItem) {
            val fileModel = (data.files.find {
                it.fid == this.fileModel?.fid
            } ?: return)
            val thumbnailUrl = fileModel.bigThumbnail ?: fileModel.thumbnail ?: return

        }
    }

    /**
     * Looks up the named colours each time it is called, so a second call recolours the views
     * without rebinding.
     */
    override fun onRefresh() {
        titleView.setTextColor(ResourceUtil.getColor("Text_Black"))
        fileSizeView.setTextColor(ResourceUtil.getColor("Text_Grey2"))
        locationView.setTextColor(ResourceUtil.getColor("Text_Grey2"))
    }

    companion object {
        const val VIEW_TYPE_DEFAULT = 0

        /**
         * Every view property it touches is set on all paths: icon, title, size visibility,
         * margin, more button, label and both listeners. A recycled view therefore keeps nothing
         * stale from its previous file.
         */
        @JvmStatic
        fun bindFile(view: RecentFileItemView, model: FileModel, dataSource: CloudFileItem) {
            view.fileModel = model
            // Only categories 3 and 1 try a remote image, and every other category always gets the
            // static thumbnail icon.
            if (model.category == 3 || model.category == 1) {
                ((model.bigThumbnail ?: model.thumbnail ?: "").takeIf { it.isNotEmpty() }).run {
                    if (this != null) {
                        view.iconView.loadImage(
                            this,
                            placeholderRes = FileTypeChecker.getThumbnailIconRes(model),
                            errorRes = FileTypeChecker.getThumbnailIconRes(model),
                        )
                    } else {
                        view.iconView.setImageResource(FileTypeChecker.getThumbnailIconRes(model))
                    }
                }
            } else {
                view.iconView.setImageResource(FileTypeChecker.getThumbnailIconRes(model))
            }

            // Takes 64, 15 and 36 dp off the container width, floored at 0, and a null file name
            // is ellipsized as an empty string.
            val availableWidth = (view.findCardContainerWidth() - DimenUtils.dpToPx(64f) - DimenUtils.dpToPx(15f) - DimenUtils.dpToPx(36f)).coerceAtLeast(0)
            view.titleView.text = TextEllipsis.ellipsize(model.fileName.orEmpty(), availableWidth, textSize = view.titleView.textSize, maxLines = 1)

            // These are the location label's ConstraintLayout params, and only the left margin
            // changes. It is 0 for folders, where the size label is hidden, and 6 dp when the size
            // label is shown.
            val endMargin = (view.locationView.layoutParams as ConstraintLayout.LayoutParams)

            if (model.isFolder) {
                view.fileSizeView.isVisible = false
                endMargin.setMargins(0, endMargin.topMargin, endMargin.rightMargin, endMargin.bottomMargin)
            } else {
                view.fileSizeView.isVisible = true
                view.fileSizeView.text = DurationFormatter.format(model.size, true, true)
                endMargin.setMargins(DimenUtils.dpToPx(6f), endMargin.topMargin, endMargin.rightMargin, endMargin.bottomMargin)
            }
            // Reassigning the params makes the label lay out again with the new margin.
            view.locationView.layoutParams = endMargin

            // A non-empty playlistId on the owning item marks the entry as audio. That switches
            // the label prefix, hides the more button, and is passed to both click actions.
            val isAudio = dataSource.playlistId.isNotEmpty()
            // Takes 64, 36, 12, 40 and 16 dp off the container width, floored at 0, and the result
            // both caps the label's maxWidth and drives its ellipsizing.
            val locWidth = (view.findCardContainerWidth() - DimenUtils.dpToPx(64f) - DimenUtils.dpToPx(36f) - DimenUtils.dpToPx(12f) - DimenUtils.dpToPx(40f) - DimenUtils.dpToPx(16f)).coerceAtLeast(0)
            view.locationView.maxWidth = locWidth
            // A missing parent name falls back to the literal 文件 after the prefix.
            val loc = if (isAudio) {
                "播单·${model.pdirName ?: "文件"}"
            } else {
                "位置·${model.pdirName ?: "文件"}"
            }
            view.moreView.isVisible = !isAudio
            view.locationView.text = TextEllipsis.ellipsize(loc, locWidth, 0, view.locationView.textSize, maxLines = 1)

            // The label and the whole row get separate throttled listeners: tapping the label runs
            // RecentFileOpenAction, and tapping the rest of the row runs RecentFileSceneAction.
            view.locationView.setOnThrottledClickListener(
                action = RecentFileOpenAction(isAudio, dataSource, model),
            )

            view.setOnThrottledClickListener(
                action = RecentFileSceneAction(dataSource, model, isAudio),
            )

            // Colours are applied last, so every bind leaves the current named colours on the text
            // views.
            view.onRefresh()
        }
    }
}
