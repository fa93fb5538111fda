/*
 * Timeline card listing videos under the shared header, with the "all N files" link enabled. Each
 * file becomes one RecentVideoItemView. bindModel clears and rebuilds the rows, with 10dp gaps
 * between them, and binds each row in a posted runnable. onItemAction rebuilds the whole header
 * for a progress refresh carrying a CloudFileItem and otherwise defers to the base time update.
 * Every payload then reaches the rows.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.recentfile.widget.timeline

import android.content.Context
import android.view.ViewGroup
import com.bririlin.clouddrive.homepage.maintab.view.card.recentfile.ItemActionCallback
import com.bririlin.clouddrive.homepage.maintab.view.card.recentfile.RecentFileGroupCard
import com.bririlin.clouddrive.homepage.maintab.view.card.recentfile.RefreshCallback
import com.bririlin.clouddrive.homepage.maintab.view.card.recentfile.component.timeline.RecentVideoItemView
import com.bririlin.kmp.kmp_clouddrive.file.model.response.CloudFileItem
import dimen.DimenUtils
import app.recentfile.RecentRefreshPayload
import app.clouddrive2.addViewSafely
import app.clouddrive2.resumeLayout

/**
 * 视频分组：内容容器为 LinearLayout(vertical)，添加 RecentVideoItemView。
 * header 复用基类 headerView，不动态创建。
 */
class RecentVideosWidget(context: Context) : BaseRecentFileWidget(context), RecentFileGroupCard {

    /**
     * 差异化刷新：构建 header，转发子项。
     * - ProgressRefresh：用对应的 CloudFileItem 重建 header
     */
    override fun onItemAction(payload: RecentRefreshPayload, data: Any) {
        // A progress payload with a CloudFileItem rebuilds time, source, count, link visibility
        // and click action. Any other payload goes to the base, which only updates the time, and
        // only for a CloudFileItem.
        if (payload is RecentRefreshPayload.ProgressRefresh && data is CloudFileItem) {
            this.buildCommonHeader(data)
        }else{
            super.onItemAction(payload, data)
        }
        // Rows get every payload, whichever header branch ran above.
        for (i in 0 until contentContainer.childCount) {
            val child = contentContainer.getChildAt(i)
            if (child is ItemActionCallback) child.onItemAction(payload, data)
        }
    }

    /**
     * 视频内容：每个文件一个 RecentVideoItemView。
     */
    override fun bindModel(model: CloudFileItem) {
        buildCommonHeader(model)

        // Old rows are removed so a rebind replaces them; an empty fileList leaves the content
        // empty.
        contentContainer.removeAllViews()
        val items = model.fileList
        for (it in items) {
            val itemView = RecentVideoItemView(getContext())
            val lp = ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // Every row but the last gets a 10dp bottom gap; equality is used, so entries equal to
            // the last get none.
            if (it != items.last()) {
                lp.setMargins(0, 0, 0, DimenUtils.dpToPx(10))
            }
            itemView.layoutParams = lp
            // Binding is posted rather than run inline, so it happens after this loop has added
            // the row.
            itemView.post {
                RecentVideoItemView.bind(
                    itemView,
                    it,
                    model
                )
            }
            contentContainer.addViewSafely(itemView)
        }
        contentContainer.resumeLayout()
    }

    /**
     * Rows refresh first, then the base re-applies header colours and the icon.
     */
    override fun onRefresh() {
        for (i in 0 until contentContainer.childCount) {
            val child = contentContainer.getChildAt(i)
            if (child is RefreshCallback) child.onRefresh()
        }
        super.onRefresh()
    }
}
