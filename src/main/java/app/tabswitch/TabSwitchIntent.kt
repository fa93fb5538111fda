package app.tabswitch

import com.bririlin.kmp.kmp_clouddrive.base.model.VideoIntent
import com.bririlin.kmp.kmp_clouddrive.video.model.response.TabInfo

/**
 * 标签切换相关的 Intent
 */
sealed class TabSwitchIntent : VideoIntent {
    /**
     * 切换剧集Tab Intent
     * @param tabId 剧集Tab ID
     */
    data class SwitchSeriesTabIntent(val tabId: String) : TabSwitchIntent()
    /**
     * 切换总Tab Intent
     * @param tabInfo Tab信息
     *  @param autoFirstSelected 是否自动选中第一个
     */
    data class SwitchTabIntent(val tabInfo: TabInfo, val autoFirstSelected: Boolean, val tabMore: Boolean ) : TabSwitchIntent()
}
