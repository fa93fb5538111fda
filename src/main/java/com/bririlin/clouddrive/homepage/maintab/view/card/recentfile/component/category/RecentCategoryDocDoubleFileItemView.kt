/*
 * Shows two recent document entries in one row, each with an icon, title, date and source text.
 * The companion bind takes a list, stores its first two models, fills each half through bindItem
 * and then applies theme colours with refresh. Later TimeRefresh events change only the two date
 * texts, finding the fresh models in the assembled data by fid. Because those updates match
 * against the stored models, bind has to run before any event can change anything.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.recentfile.component.category

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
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
import app.clouddrive.recent.RecentDocDoubleClickAction
import app.recentfiles.RefreshPayload
import app.clouddrive3.TextEllipsizer
import uiutil.setThrottledClickListener
import util.DimenUtil

class RecentCategoryDocDoubleFileItemView(context: Context) : LinearLayout(context),
    RecentFileItemView2, PayloadBindable {

    /**
     * Views of the first entry, looked up by id in init; content1 is that entry's click target and
     * can be read from outside but is only assigned here.
     */
    private lateinit var iconView1: ImageView
    private lateinit var titleTv1: TextView
    private lateinit var dateTv1: TextView
    private lateinit var sourceTv1: TextView
    lateinit var content1: ConstraintLayout
        private set

    /**
     * Views of the second entry, filled the same way as the first.
     */
    private lateinit var iconView2: ImageView
    private lateinit var titleTv2: TextView
    private lateinit var dateTv2: TextView
    private lateinit var sourceTv2: TextView
    lateinit var content2: ConstraintLayout
        private set

    /**
     * Models from the last bind, kept so onEvent can match refreshed data by fid; while one is
     * null, onEvent leaves that entry's date unchanged.
     */
    private var boundModel1: FileModel? = null
    private var boundModel2: FileModel? = null

    init {
        // Inflates the layout attached to this view, so every findViewById below has to find its
        // id inside that layout.
        LayoutInflater.from(context).inflate(R.layout.cd_recent_category_doc_double_item_view, this, true)
        iconView1 = findViewById(ViewIds.iconIv1)
        titleTv1 = findViewById(ViewIds.titleTv1)
        dateTv1 = findViewById(ViewIds.dateTv1)
        sourceTv1 = findViewById(ViewIds.sourceTv1)

        iconView2 = findViewById(ViewIds.iconIv2)
        titleTv2 = findViewById(ViewIds.titleTv2)
        dateTv2 = findViewById(ViewIds.dateTv2)
        sourceTv2 = findViewById(ViewIds.sourceTv2)

        content1 = findViewById(ViewIds.content1)
        content2 = findViewById(ViewIds.content2)
    }

    companion object {
        @JvmStatic
        fun bind(
            m: RecentCategoryDocDoubleFileItemView,
            data: List<FileModel>
        ) {
            // Indexes 0 and 1 are read without checks, so a list with fewer than two entries
            // throws IndexOutOfBoundsException.
            m.boundModel1 = data[DEFAULT_INDEX]
            m.boundModel2 = data[DEFAULT_INDEX + 1]
            m.bindItem(
                data[DEFAULT_INDEX],
                m.iconView1,
                m.titleTv1,
                m.dateTv1,
                m.sourceTv1,
                m.content1
            )
            m.bindItem(
                data[DEFAULT_INDEX + 1],
                m.iconView2,
                m.titleTv2,
                m.dateTv2,
                m.sourceTv2,
                m.content2
            )
            // Colours are applied last, after both entries have their texts.
            m.refresh()
        }

        const val DEFAULT_INDEX = 0
    }

    private fun bindItem(
        model: FileModel,
        iconView: ImageView,
        titleTv: TextView,
        dateTv: TextView,
        sourceTv: TextView,
        bottomLayout: ConstraintLayout
    ) {
        // A model that groups more than one file and whose label contains the marker text gets a
        // count suffix; for example, count 3 appends a suffix naming 3 files, while count 1 or a
        // label without the marker leaves the tag empty.
        val tag = if (model.count > 1 && model.label.lowercase().contains("备份")) {
            " 等${model.count}个文件"
        } else {
            ""
        }
        val text = model.fileName + tag
        // Each title gets half the width left after subtracting 64 + 30 + 72 + 20 = 186 dp from
        // the screen width; at 3 px per dp on a 1080 px screen that is (1080 − 558) / 2 = 261 px,
        // wrapped over at most two lines.
        titleTv.text = TextEllipsizer.ellipsize(
            text,
            maxWidth = (DimenUtil.getScreenWidth() - DimenUtil.dpToPx(64) - DimenUtil.dpToPx(30) - DimenUtil.dpToPx(72) - DimenUtil.dpToPx(20)) / 2,
            textSize = titleTv.textSize,
            maxLines = 2
        )
        // A non-empty tag marks a grouped entry, which takes the category plural icon instead of
        // the plural file icon.
        if (!TextUtils.isEmpty(tag)) {
            iconView.setImageResource(with(FileTypeIcons) { model.getCategoryPluralIcon() })
        } else {
            iconView.setImageResource(with(FileTypeIcons) { model.getPluralFileIcon() })
        }
        dateTv.text = model.text
        sourceTv.text = model.label
        // The listener goes on this entry's content layout rather than the whole row, and the
        // action receives the same tag along with the model.
        bottomLayout.setThrottledClickListener(
            action = RecentDocDoubleClickAction(model, tag)
        )
    }

    /**
     * Only TimeRefresh with a RecentDocAssembleModel is handled. Each entry is updated only when
     * its bound model's fid appears in data.fileModels; otherwise its date stays as it was.
     */
    override fun onEvent(payload: RefreshPayload, data: Any) {
        when(payload) {
            is RefreshPayload.TimeRefresh -> {
                if (data is RecentDocAssembleModel) {
                    val model =
                        boundModel1?.let { bound -> data.fileModels.firstOrNull { it.fid == bound.fid } }
                    if (model != null) {
                        if (::dateTv1.isInitialized) {
                            dateTv1.text = model.text
                        }
                    }
                    val model2 =
                        boundModel2?.let { bound -> data.fileModels.firstOrNull { it.fid == bound.fid } }
                    if (model2 != null) {
                        if (::dateTv2.isInitialized) {
                            dateTv2.text = model2.text
                        }
                    }
                }
            }
            else -> {}
        }
    }

    /**
     * Re-reads both entries' text colours from the resource keys: black for titles, grey for dates
     * and sources.
     */
    override fun refresh() {
        titleTv1.setTextColor(ResourceUtil.getColor("Text_Black"))
        dateTv1.setTextColor(ResourceUtil.getColor("Text_Grey2"))
        sourceTv1.setTextColor(ResourceUtil.getColor("Text_Grey2"))

        titleTv2.setTextColor(ResourceUtil.getColor("Text_Black"))
        dateTv2.setTextColor(ResourceUtil.getColor("Text_Grey2"))
        sourceTv2.setTextColor(ResourceUtil.getColor("Text_Grey2"))
    }
}
