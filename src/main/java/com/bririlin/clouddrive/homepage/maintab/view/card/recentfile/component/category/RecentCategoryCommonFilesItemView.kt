/*
 * A row for one recent file in the card. The constructor inflates the layout and finds the child
 * views. bindModel fills the row from the first model in the list: it picks a thumbnail or
 * file-type icon, shortens the title to one line, shows or hides the duration, and installs a
 * throttled click action that carries scene data. refresh reapplies the theme text colors. onEvent
 * later rewrites only the date, and it finds the matching entry through the model that bindModel
 * stored in currentModel.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.recentfile.component.category

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.clouddrive.recent.RecentCategoryClickAction
import app.clouddrive.recent.RoundOutlineProvider
import com.bririlin.browser.R
import com.bririlin.clouddrive.homepage.maintab.view.card.recentfile.PayloadBindable
import com.bririlin.clouddrive.homepage.maintab.view.card.recentfile.RecentDocAssembleFileModel
import com.bririlin.clouddrive.homepage.maintab.view.card.recentfile.RecentFileItemView2
import com.bririlin.kmp.kmp_clouddrive.base.model.FileModel
import com.alrivik.ui.resource.ResourceUtil
import app.fileicon.FileTypeIcons
import app.fileicon.label
import app.fileicon.response
import app.fileicon.text
import app.fileicon.toStringMap
import app.recentfiles.RefreshPayload
import app.clouddrive3.TextEllipsizer
import app.clouddrive2.loadImage
import uiutil.setThrottledClickListener
import util.DimenUtil

/**
 * 最近卡片的通用文件样式
 */
@SuppressLint("ViewConstructor")
class RecentCategoryCommonFilesItemView(context: Context) : LinearLayout(context),
    RecentFileItemView2, PayloadBindable {

    private lateinit var iconView: ImageView
    private lateinit var titleTv: TextView
    private lateinit var sourceTv: TextView
    private lateinit var dateTv: TextView
    private lateinit var durationTv: TextView
    private var currentModel: FileModel? = null

    init {
        LayoutInflater.from(context).inflate(
            R.layout.cd_recent_category_common_item_view,
            this,
            true
        )
        // Center-crop scaling with a rounded outline and clipping makes thumbnails fill the frame
        // with rounded corners.
        iconView = findViewById<ImageView>(R.id.iconIv).apply {
            scaleType = ImageView.ScaleType.CENTER_CROP
            outlineProvider = RoundOutlineProvider()
            clipToOutline = true
        }
        titleTv = findViewById(R.id.titleTv)
        sourceTv = findViewById(R.id.sourceTv)
        dateTv = findViewById(R.id.dateTv)
        durationTv = findViewById(R.id.durationTv)
    }

    /**
     * Called at the end of bindModel and by RecentFileItemRefresher, so theme colors are set again
     * after a rebind or a theme refresh.
     */
    override fun refresh() {
        titleTv.setTextColor(ResourceUtil.getColor("Text_Black"))
        dateTv.setTextColor(ResourceUtil.getColor("Text_Grey2"))
        sourceTv.setTextColor(ResourceUtil.getColor("Text_Grey2"))
        durationTv.setTextColor(ResourceUtil.getColor("Text_Grey2"))
    }

    override fun onEvent(payload: RefreshPayload, data: Any) {
        // 仅在 TimeRefresh 时更新日期文本
        if (payload !is RefreshPayload.TimeRefresh) return
        // Any other payload data type is ignored.
        val model = data as? RecentDocAssembleFileModel ?: return
        if (!::dateTv.isInitialized) return

        // 在 fileModels 中查找对应的 FileModel 并更新显示
        val matched = model.fileModels.firstOrNull { fm ->
            currentModel?.fid == fm.fid
        }
        if (matched != null) {
            dateTv.text = matched.text
        }
    }

    companion object {
        /** The item's view type in the recent card (the default one, as RecentFileItemView's). */
        const val VIEW_TYPE = 0

        @JvmStatic
        fun bindModel(list: List<FileModel>, view: RecentCategoryCommonFilesItemView) {
            // Only the first model is used, and an empty list throws here. Storing it in
            // currentModel is what lets onEvent find the entry later.
            val model = list[0]
            view.currentModel = model
            val seriesInfoMap = model.seriesInfoV2?.toStringMap()
            // The series id comes from the model's series info and is empty when absent. It is
            // passed on as the click action's routeUrl.
            val seriesId: String = (seriesInfoMap?.get("series_id") ?: "")
            val filesResponse = model.response
            // A source containing "backup", in any letter case, marks a merged batch. This changes
            // the icon, the title suffix and the click action.
            val mergeBatch = filesResponse.source.lowercase().contains("backup")
            when (model.category) {
                // Categories 1 and 3 load a thumbnail, preferring the large one. All other
                // categories use a bundled icon: the category plural icon for merged batches and
                // the plural file icon otherwise.
                3, 1 -> {
                    view.iconView.loadImage(model.bigThumbnail ?: model.thumbnail)
                }
                else -> {
                    if (mergeBatch) {
                        view.iconView.setImageResource(
                            with(FileTypeIcons) { model.getCategoryPluralIcon() }
                        )
                    } else {
                        view.iconView.setImageResource(
                            with(FileTypeIcons) { model.getPluralFileIcon() }
                        )
                    }
                }
            }
            var fileName = model.fileName
            if (mergeBatch) {
                // Merged batches get a suffix with the response's total file count.
                fileName += " 等${filesResponse.totalFiles}个文件"
            }
            // 按屏幕宽度减去边距手动省略标题
            val maxWidth =
                DimenUtil.getScreenWidth() - DimenUtil.dpToPx(64) -
                        DimenUtil.dpToPx(36) - DimenUtil.dpToPx(15)
            val ellipsizedFileName = TextEllipsizer.ellipsize(
                text = fileName ?: "",
                maxWidth = maxWidth,
                maxLines = 1,
                textSize = view.titleTv.textSize,
            )
            view.titleTv.text = ellipsizedFileName
            view.dateTv.text = model.text

            view.sourceTv.text = model.label
            val fileSource = model.fileSource?.lowercase()

            // The duration shows only when it is set and the lowercased file source contains
            // neither "upload" nor "backup". A null source passes the check. A source of "Backup"
            // hides the duration.
            if (model.duration != null &&
                fileSource?.contains("upload") != true &&
                fileSource?.contains("backup") != true
            ) {
                view.durationTv.visibility = View.VISIBLE
                view.durationTv.text = model.mediaRecentProgress
            } else {
                view.durationTv.visibility = View.GONE
            }
            val playInfo = model.response.getAudioPlayMapAsStrings()
            val pdirFid = model.pFid
            // A null parent folder fid is sent as an empty string.
            val sceneData = mutableMapOf<String, Any>(
                "scene_type" to "2",
                "scene_sort" to "",
                "scene_pos" to "",
                "scene_pdir_fid" to (pdirFid ?: ""),
                "click_place_source" to "home_recent"
            )
            // Audio play info is added both as flat keys and as a nested map under playlist_info.
            if (playInfo.isNotEmpty()) {
                sceneData.putAll(playInfo)
                sceneData["playlist_info"] = playInfo
            }
            view.setThrottledClickListener(
                listener = RecentCategoryClickAction(
                    mergeBatch = mergeBatch,
                    filesResponse = filesResponse,
                    fileModel = model,
                    routeUrl = seriesId,
                    itemView = view,
                    seriesInfo = seriesInfoMap,
                    sceneData = sceneData
                )
            )
            view.refresh()
        }
    }

}
