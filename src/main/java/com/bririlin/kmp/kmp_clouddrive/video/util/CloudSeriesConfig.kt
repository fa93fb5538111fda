/*
 * Reads cloud series settings from CMS multi-data configs and formats playback durations. Each
 * getter falls back to a built-in default when the config or its key is absent. The list getters
 * turn a JSON array into plain strings. The covers getter returns one comma-separated string. The
 * resolution getter builds a label map with lowercase keys, falling back to ResolutionLabels.
 * Every getter queries CMSService on each call; nothing is cached here.
 */
package com.bririlin.kmp.kmp_clouddrive.video.util

import com.bririlin.kmp.base.cms.CMSService
import com.bririlin.kmp.kmp_clouddrive.base.model.util.Tools
import java.util.LinkedHashMap
import kotlinx.serialization.json.jsonArray

/** 云剧集 verify 列表。 */
object CloudSeriesConfig {

    fun getBackupSourceList(): List<String> {
        val data =
            CMSService.getMultiDataConfig("cms_cloud_series_tab_backup_source_list")
        if (data != null && data.containsKey("value")) {
            val raw = data["value"]
            // toString on a JSON string element keeps its quotes, so "qq" prints with quotes and
            // is stripped to qq. A present but empty array gives an empty list, not the defaults.
            return raw?.let { it.jsonArray.map { value -> value.toString().replace("\"", "") } }
                ?: listOf("qq", "wx", "backup", "saveas_album")
        }
        return listOf("qq", "wx", "backup", "saveas_album")
    }

    /** 跳转备份源分组。 */
    fun getJumpBackupList(): List<String> {
        val data = CMSService.getMultiDataConfig(
            "cms_cloud_series_jump_backup_list"
        )
        // Same parsing as getBackupSourceList, but the default list leaves out saveas_album.
        if (data != null && data.containsKey("value")) {
            val raw = data["value"]
            return raw?.let {
                it.jsonArray.map { value -> value.toString().replace("\"", "") }
            } ?: listOf("qq", "wx", "backup")
        }
        return listOf("qq", "wx", "backup")
    }

    /** source → covers（逗号分隔）。 */
    fun getSeriesSourceCovers(): String {
        val data = CMSService.getMultiDataConfig("cloud_alvania_video_tab_filter_pre")
        // A missing config, missing key or null value all become an empty string, which the next
        // step replaces with the default.
        val raw = if (data == null || !data.containsKey("series_source_covers")) ""
        else data["series_source_covers"]?.toString()?.replace("\"", "") ?: ""
        return raw.takeIf { it.isNotEmpty() }
            ?: "save_as,wx,qq,backup,save_to,saveas_album,saveas_group,unarchive"
    }

    fun formatDuration(durationMs: Long, alwaysShowHours: Boolean): String {
        // Negative input is clamped to zero. Parts are not zero-padded: 65000 ms gives "1:5", or
        // "0:1:5" with alwaysShowHours, and 3725000 ms gives "1:2:5".
        val totalSeconds = (maxOf(0L, durationMs) / 1000L).toInt()
        val hours = totalSeconds / 3600
        val minutes = (totalSeconds % 3600) / 60
        val seconds = totalSeconds % 60
        return if (hours <= 0 && !alwaysShowHours) {
            "$minutes:$seconds"
        } else {
            "$hours:$minutes:$seconds"
        }
    }

    fun getOfflineResolutionMap(): Map<String, String> {
        val data = CMSService.getMultiDataConfig(
            "cms_cloud_offline_resolution_map"
        )
        val map = LinkedHashMap<String, String>()
        if (data != null && data.containsKey("resolutions")) {
            val timeline = data["resolutions"]
            // Only entries that are maps are used. Keys are lowercased, so a later entry whose
            // resolution differs only in case replaces the earlier display text.
            Tools.parseList(timeline).forEach {
                if (it is Map<*, *>) {
                    val resolution = Tools.parseString(it["resolution"])
                    val displayText = Tools.parseString(it["display_text"])
                    map[resolution.lowercase()] = displayText
                }
            }
        }
        // The fallback applies both when the config is missing and when it yields no usable
        // entries.
        if (map.isEmpty()) {
            ResolutionLabels.INSTANCE.keyLabels.forEach { (key, value) ->
                map[key.lowercase()] = value
            }
        }
        return map
    }
}
