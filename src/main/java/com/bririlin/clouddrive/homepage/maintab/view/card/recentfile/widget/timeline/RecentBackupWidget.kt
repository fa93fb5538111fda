/*
 * Timeline card for a single backup entry. The header is filled without the "all N files" link,
 * and the content area holds one RecentBackupItemView created together with the widget. Binding
 * fills the header, passes the model to that item view and makes a click anywhere on the card open
 * the item. onRefresh refreshes content children before the header.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.recentfile.widget.timeline

import android.content.Context
import com.bririlin.clouddrive.homepage.maintab.view.card.recentfile.RecentFileGroupCard
import com.bririlin.clouddrive.homepage.maintab.view.card.recentfile.RefreshCallback
import com.bririlin.clouddrive.homepage.maintab.view.card.recentfile.component.timeline.RecentBackupItemView
import com.bririlin.kmp.kmp_clouddrive.file.model.response.CloudFileItem
import uiutil.setOnThrottledClickListener

/**
 * 时间线备份项：header 复用 headerView，但不展示"全部 N 个文件"更多入口，
 * 内容区为单个 RecentBackupItemView。
 */
class RecentBackupWidget(context: Context) : BaseRecentFileWidget(context), RecentFileGroupCard {

    /**
     * Created once, placed in contentContainer during construction and reused on every bindModel
     * rather than rebuilt.
     */
    private val backupItem: RecentBackupItemView =
        RecentBackupItemView(getContext()).also { contentContainer.addView(it) }

    /**
     * 绑定时间线中的单条备份数据：
     * - header 不展示"全部 N 个文件"入口
     * - 内容区交给 RecentBackupItemView 绑定
     * - 整体点击交给 OpenRecentItemAction 处理
     */
    override fun bindModel(model: CloudFileItem) {
        buildCommonHeader(model, false)
        backupItem.bindModel(model)
        val clickAction = OpenRecentItemAction(model)
        this.setOnThrottledClickListener(onClick = clickAction)
    }

    /**
     * During base construction this runs while contentContainer is still empty, so only the header
     * colours are applied then.
     */
    override fun onRefresh() {
        for (i in 0 until contentContainer.childCount) {
            val child = contentContainer.getChildAt(i)
            if (child is RefreshCallback) child.onRefresh()
        }
        super.onRefresh()
    }
}
