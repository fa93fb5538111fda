package app.clouddrive.video

import com.bririlin.kmp.kmp_clouddrive.video.model.response.TabInfo

/**
 * One tab of the anthology (episode) panel: the series tab it shows (the panel's tab views take
 * the same tab as PanelTabInfo). Two items are the same row when their tab ids match, and equal
 * (no redraw) when the whole tab is equal.
 */
data class AnthologyItem(val tabInfo: TabInfo)
