/*
 * Shows a single recent document entry with an icon, a one-line title, a date and source text, and
 * the whole view acts as the click target. The companion bind takes the first model from the list,
 * fills the views, attaches the click action and applies colours with refresh. It also stores the
 * model, so that later TimeRefresh events can find the matching fresh model by fid and update only
 * the date.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.recentfile.component.category

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bririlin.browser.R
import com.bririlin.browser.R.id as ViewIds
import com.bririlin.clouddrive.homepage.maintab.view.card.recentfile.PayloadBindable
import com.bririlin.clouddrive.homepage.maintab.view.card.recentfile.RecentDocAssembleModel
import com.bririlin.clouddrive.homepage.maintab.view.card.recentfile.RecentFileItemView2
import com.bririlin.kmp.kmp_clouddrive.base.model.FileModel
import com.alrivik.ui.resource.ResourceUtil
import app.fileicon.FileTypeIcons
import app.fileicon.count
import app.fileicon.label
import app.fileicon.text
import app.clouddrive.recent.RecentDocClickAction
import app.recentfiles.RefreshPayload
import app.clouddrive3.TextEllipsizer
import uiutil.setThrottledClickListener
import util.DimenUtil

class RecentCategoryDocFileItemView(context: Context) : LinearLayout(context),
    RecentFileItemView2, PayloadBindable {

    private lateinit var iconView: ImageView
    private lateinit var titleTv: TextView
    private lateinit var dateTv: TextView
    private lateinit var sourceTv: TextView
    /**
     * Set by bind and read by onEvent to pick the matching model out of refreshed data by fid.
     */
    private var currentModel: FileModel?=null

    init {
        LayoutInflater.from(context).inflate(R.layout.cd_recent_category_doc_item_view, this, true)
        iconView = findViewById(ViewIds.iconIv)
        titleTv = findViewById(ViewIds.titleTv)
        dateTv = findViewById(ViewIds.dateTv)
        sourceTv = findViewById(ViewIds.sourceTv)
    }

    companion object {
        @JvmStatic
        fun bind(
            data: List<FileModel>,
            m: RecentCategoryDocFileItemView
        ) {
            // Only the first entry is shown, and an empty list throws IndexOutOfBoundsException
            // here.
            val model = data.get(DEFAULT_INDEX)
            m.currentModel = model
            // The title's single line gets the screen width minus 64 + 15 + 36 = 115 dp; at 3 px
            // per dp on a 1080 px screen that is 1080 − 345 = 735 px.
            val width =
                DimenUtil.getScreenWidth() - DimenUtil.dpToPx(64) - DimenUtil.dpToPx(15)  - DimenUtil.dpToPx(36) // 标题可用宽度
            // Same grouping rule as the double view: a count above 1 and a label containing the
            // marker text add a count suffix, otherwise the tag is empty.
            val tag = if (model.count > 1 && model.label.lowercase().contains("备份")) {
                " 等${model.count}个文件"
            } else {
                ""
            }
            val text = model.fileName + tag
            m.titleTv.text = TextEllipsizer.ellipsize(
                text,
                maxWidth = width,
                textSize = m.titleTv.textSize,
                maxLines = 1
            )
            // Grouped entries with a non-empty tag take the category plural icon, and single files
            // take the plural file icon.
            if (!TextUtils.isEmpty(tag)) {
                m.iconView.setImageResource(with(FileTypeIcons) { model.getCategoryPluralIcon() })
            } else {
                m.iconView.setImageResource(with(FileTypeIcons) { model.getPluralFileIcon() })
            }
            m.dateTv.text = model.text
            m.sourceTv.text = model.label
            // Unlike the double view, the listener is set on this whole view, and the action
            // receives the tag together with the model.
            m.setThrottledClickListener(
                action = RecentDocClickAction(model, tag)
            )
            m.refresh()
        }

        const val DEFAULT_INDEX = 0
    }

    /**
     * Reacts only to TimeRefresh with a RecentDocAssembleModel. If no model in data.fileModels
     * shares the stored fid, the date is left unchanged.
     */
    override fun onEvent(payload: RefreshPayload, data: Any) {
        when(payload) {
            is RefreshPayload.TimeRefresh -> {
                if (data is RecentDocAssembleModel) {
                    val model =
                        data.fileModels.firstOrNull { it.fid == currentModel?.fid}
                    if (model != null) {
                        if (::dateTv.isInitialized) {
                            dateTv.text = model.text
                        }
                    }
                }
            }
            else -> {}
        }
    }

    /**
     * Reapplies the colours by resource key, black for the title and grey for the date and source,
     * so a later call picks up whatever those keys currently resolve to.
     */
    override fun refresh() {
        titleTv.setTextColor(ResourceUtil.getColor("Text_Black"))
        dateTv.setTextColor(ResourceUtil.getColor("Text_Grey2"))
        sourceTv.setTextColor(ResourceUtil.getColor("Text_Grey2"))
    }
}
