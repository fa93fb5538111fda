package videoquery

import com.bririlin.kmp.kmp_clouddrive.video.PlayerStats
import com.alrivik.feature.video.stat.KmpVideoUtStatHelper
import stat.StatReporter

/**
 * Sends the style filter's readiness reports (built by StyleFilterStatReporter for the stages
 * playback_check and panel_open) with the player's base stat params.
 */
object BackupDeviceStore {
    private const val EVENT_NAME = "style_filter_readiness"

    fun send(stats: PlayerStats, report: Map<String, String>) {
        val params = KmpVideoUtStatHelper.buildBaseParams(stats)
        params.putAll(report)
        StatReporter.report(EVENT_NAME, params)
    }
}
