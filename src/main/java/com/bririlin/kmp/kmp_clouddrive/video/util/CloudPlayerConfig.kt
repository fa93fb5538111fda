/*
 * Reads player lists, cover filters and resolution labels from CMS multi-data config, with a
 * built-in default whenever the config or its key is absent. It also formats playback durations.
 * The list and string getters strip double quotes from each element's JSON text. The resolution
 * map lowercases its keys.
 */
package com.bririlin.kmp.kmp_clouddrive.video.util

import com.bririlin.kmp.base.cms.CMSService
import com.bririlin.kmp.kmp_clouddrive.base.model.util.Tools
import kotlinx.serialization.json.jsonArray
import kotlin.math.max

object CloudPlayerConfig {
    fun getBackupSourceList(): List<String> {
        val config =
            CMSService.getMultiDataConfig("cms_cloud_series_tab_backup_source_list")
        if (config != null) {
            if (config.containsKey("value")) {
                // Quotes are stripped from each element's JSON text, so "qq" becomes qq. An empty
                // array returns an empty list, not the default. jsonArray throws if the value is
                // present but is not a JSON array.
                val value: List<String> = config["value"]?.jsonArray?.map {
                    it.toString().replace("\"", "")
                }
                    ?: listOf("qq", "wx", "backup", "saveas_album")
                return value
            }
        }
        return listOf("qq", "wx", "backup", "saveas_album")
    }

    fun getJumpBackupList(): List<String> {
        val config =
            CMSService.getMultiDataConfig("cms_cloud_series_jump_backup_list")
        if (config != null) {
            if (config.containsKey("value")) {
                val value: List<String> = config["value"]?.jsonArray?.map {
                    it.toString().replace("\"", "")
                }
                    ?: listOf("qq", "wx", "backup")
                return value
            }
        }
        // This default matches the backup source default without saveas_album.
        return listOf("qq", "wx", "backup")
    }

    fun getSeriesSourceCovers(): String {
        val config =
            CMSService.getMultiDataConfig("cloud_alvania_video_tab_filter_pre")
        // The value is one comma-joined string. An absent key and an empty string both lead to the
        // default below.
        val cmsSeriesSourceCoverStr =
            config?.takeIf { it.containsKey("series_source_covers") }?.get("series_source_covers")?.toString()?.replace("\"", "")
                ?: ""
        return cmsSeriesSourceCoverStr.ifEmpty {
            "save_as,wx,qq,backup,save_to,saveas_album,saveas_group,unarchive"
        }
    }

    fun formatDuration(ms: Long, force: Boolean): String {
        // Negative input is clamped to 0, and no part is zero-padded. For example, 3,725,000 ms is
        // 3725 s, so h=1, m=2, s=5 and the result is "1:2:5". Without force, 65,000 ms gives
        // "1:5".
        val seconds = (max(0L, ms) / 1000L).toInt()
        val h = seconds / 3600
        val m = (seconds % 3600) / 60
        val s = seconds % 60
        return if (h <= 0 && !force) "$m:$s" else "$h:$m:$s"
    }

    fun getOfflineResolutionMap(): Map<String, String> {
        val config =
            CMSService.getMultiDataConfig("cms_cloud_offline_resolution_map")
        val map = mutableMapOf<String, String>()
        if (config != null) {
            if (config.containsKey("resolutions")) {
                val list = Tools.parseList(config["resolutions"])
                // Items that are not maps are skipped. If two items have the same resolution after
                // lowercasing, the later display text wins.
                list.forEach { item ->
                    if (item is Map<*, *>) {
                        val resolution = Tools.parseString(item["resolution"]).lowercase()
                        val localName = Tools.parseString(item["display_text"])
                        map[resolution] = localName
                    }
                }
            }
        }
        // Fall back to the built-in labels when the config yields nothing.
        if (map.isEmpty()) {
            QualityLabels.INSTANCE.qualityNames.forEach { (k, v) ->
                map[k.lowercase()] = v
            }
        }
        return map
    }
}
