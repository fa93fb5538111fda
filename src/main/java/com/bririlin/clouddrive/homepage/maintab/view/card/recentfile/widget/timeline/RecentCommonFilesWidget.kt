/*
 * Timeline card listing general files under the shared header, with the "all N files" link
 * enabled. Each entry in the model's fileList becomes one RecentFileItemView. bindModel discards
 * and rebuilds all rows on every call. Item actions update the header time first and then reach
 * each child that accepts them. onRefresh refreshes children before the header colours.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.recentfile.widget.timeline

import android.content.Context
import android.view.ViewGroup
import com.bririlin.clouddrive.homepage.maintab.view.card.recentfile.ItemActionCallback
import com.bririlin.clouddrive.homepage.maintab.view.card.recentfile.RecentFileGroupCard
import com.bririlin.clouddrive.homepage.maintab.view.card.recentfile.RefreshCallback
import com.bririlin.clouddrive.homepage.maintab.view.card.recentfile.component.timeline.RecentFileItemView
import com.bririlin.kmp.kmp_clouddrive.file.model.response.CloudFileItem
import dimen.DimenUtils
import app.recentfile.RecentRefreshPayload
import app.clouddrive2.addViewSafely
import app.clouddrive2.resumeLayout

/**
 * 通用文件分组。
 */
class RecentCommonFilesWidget(context: Context) : BaseRecentFileWidget(context),
    RecentFileGroupCard {

    /**
     * 转发子项刷新（header 由基类处理）。
     */
    override fun onItemAction(payload: RecentRefreshPayload, data: Any) {
        // Base call runs first so the header time is current before the rows react to the same
        // payload.
        super.onItemAction(payload, data)
        for (i in 0 until contentContainer.childCount) {
            val child = contentContainer.getChildAt(i)
            if (child is ItemActionCallback) child.onItemAction(payload, data)
        }
    }

    /**
     * 通用文件内容：每个文件一个 RecentFileItemView。
     */
    override fun bindModel(model: CloudFileItem) {
        buildCommonHeader(model)

        val items = model.fileList
        // Clearing first keeps repeated binds from stacking old rows under new ones; an empty
        // fileList leaves no rows.
        contentContainer.removeAllViews()
        for (it in items) {
            val itemView = RecentFileItemView(getContext())
            // Binding is posted rather than run inline, so it happens after this loop has added
            // the row, not during it.
            itemView.post {
                RecentFileItemView.bindFile(
                    itemView,
                    it,
                    model
                )
            }
            val lp = ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // Gives every row except the last a 12dp bottom gap; three files yield gaps under rows
            // one and two only. The check compares by equality, so an entry equal to the last one
            // also gets no gap.
            if (it != items.last()) {
                lp.setMargins(0, 0, 0, DimenUtils.dpToPx(12))
            }
            itemView.layoutParams = lp
            contentContainer.addViewSafely(itemView)
        }
        contentContainer.resumeLayout()
    }

    /**
     * Same order as the other cards: rows refresh first, then the header through the base class.
     */
    override fun onRefresh() {
        for (i in 0 until contentContainer.childCount) {
            val child = contentContainer.getChildAt(i)
            if (child is RefreshCallback) child.onRefresh()
        }
        super.onRefresh()
    }
}
