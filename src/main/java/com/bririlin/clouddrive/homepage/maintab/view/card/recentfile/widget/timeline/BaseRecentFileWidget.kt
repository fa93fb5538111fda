/*
 * Builds a vertical timeline card: an inflated header row sits above an empty content container
 * that subclasses fill. The header row shows the relative time, the source name and an "all N
 * files" link with an icon. The constructor inflates the header, creates the container, applies
 * theme colours through onRefresh and only then attaches both views. Subclasses call
 * buildCommonHeader from their bind step to fill the header and wire the link's click. Later,
 * onRefresh re-applies colours and the icon, and onItemAction updates only the time text.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.recentfile.widget.timeline

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.bririlin.browser.R
import com.bririlin.clouddrive.homepage.maintab.view.card.recentfile.ItemActionCallback
import com.bririlin.clouddrive.homepage.maintab.view.card.recentfile.RefreshCallback
import com.bririlin.kmp.kmp_clouddrive.file.model.response.CloudFileItem
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.widget.TextView
import dimen.DimenUtils
import app.recentfile.RecentRefreshPayload
import app.clouddrive2.TimeFormatter
import app.clouddrive2.addViewSafely
import app.clouddrive2.resumeLayout
import uiutil.setOnThrottledClickListener

/**
 * 时间线组件基类：统一处理头部样式与子项刷新能力。
 */
abstract class BaseRecentFileWidget(context: Context) : LinearLayout(context), RefreshCallback,
    ItemActionCallback {

    // header 区域
    private val headerView: ConstraintLayout
    private val timeText: TextView
    private val sourceText: TextView
    private val moreText: TextView
    private val moreIcon: ImageView

    // 内容容器
    protected lateinit var contentContainer: LinearLayout

    init {
        orientation = VERTICAL
        val lp = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        // Only a 16dp bottom margin is applied, separating this card from the next one in the
        // timeline.
        lp.setMargins(0, 0, DimenUtils.dpToPx(0), DimenUtils.dpToPx(16f))
        layoutParams = lp

        // Inflated with attachToRoot false, so the header is not added to this layout yet; it is
        // added explicitly below, after the content container exists.
        headerView = LayoutInflater.from(getContext()).inflate(
            R.layout.cd_item_recent_file_header,
            this,
            false
        ) as ConstraintLayout
        timeText = headerView.findViewById(R.id.dateTv)
        sourceText = headerView.findViewById(R.id.sourceTv)
        moreText = headerView.findViewById(R.id.moreTv)
        moreIcon = headerView.findViewById(R.id.moreIv)

        contentContainer = LinearLayout(getContext()).apply {
            orientation = VERTICAL
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        }

        // 初始刷新样式
        onRefresh()

        // Header is added first so it sits above the content in this vertical layout. The
        // onRefresh call just before runs during base construction, so subclass overrides execute
        // before their own fields are initialised and may touch only contentContainer or
        // null-checked fields.
        addViewSafely(headerView)
        addViewSafely(contentContainer)
        resumeLayout()
    }

    /**
     * 时间线刷新回调：仅更新 header 时间文本。
     */
    override fun onItemAction(payload: RecentRefreshPayload, data: Any) {
        // Only time and progress payloads carrying a CloudFileItem are handled, and they rewrite
        // just the time text. Source, count and link visibility stay as buildCommonHeader last set
        // them.
        if (payload is RecentRefreshPayload.TimeRefresh || payload is RecentRefreshPayload.ProgressRefresh) {
            if (data is CloudFileItem) {
                val timeLong = data.updateTime
                timeText.text = TimeFormatter.formatRelativeTime(timeLong)
            }
        }
    }

    /**
     * 统一构建头部区域（时间/来源/全部 N 个文件）。
     */
    protected fun buildCommonHeader(model: CloudFileItem, needShowMore : Boolean = true) {
        val timeLong = model.updateTime
        val sourceInit = model.sourceName
        val countTotal = model.totalCount
        // For example, totalCount 5 with 5 listed files is true via the second test. Total 3 with
        // 2 listed is true via the first test. Total 2 with 2 listed is false.
        val hasMoreFiles = countTotal > model.fileList.size || countTotal > 3

        timeText.text = TimeFormatter.formatRelativeTime(timeLong)
        sourceText.text = sourceInit
        moreText.text = "全部${countTotal}个文件"
        // The link and its icon show only when there are more files and the caller allows it; the
        // backup and image cards pass false.
        moreText.visibility = if (hasMoreFiles && needShowMore) View.VISIBLE else View.GONE
        moreIcon.visibility = if (hasMoreFiles && needShowMore) View.VISIBLE else View.GONE
        // One action instance serves both text and icon. The listener is set even when both are
        // hidden.
        val moreAction = OpenCategoryFilesAction(model)
        moreText.setOnThrottledClickListener(onClick = moreAction)
        moreIcon.setOnThrottledClickListener(onClick = moreAction)

        // 刷新 header 样式
        onRefresh()
    }

    /**
     * 刷新 header 颜色与图标；内容刷新由子 Widget 处理。
     */
    override fun onRefresh() {
        //刷新header视图
        timeText.setTextColor(ResourceUtil.getColor("Text_Grey2"))
        sourceText.setTextColor(ResourceUtil.getColor("Text_Grey2"))
        moreText.setTextColor(ResourceUtil.getColor("Text_Grey2"))
        // The icon is chosen per call from the current night-mode state, so each refresh follows
        // theme switches.
        val moreIconRes = if (ResourceUtil.isNightMode()) {
            R.drawable.ic_cd_recent_pic_item_more_night
        } else {
            R.drawable.ic_cd_recent_pic_item_more
        }
        moreIcon.setImageResource(moreIconRes)
    }
}
