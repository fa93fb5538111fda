package videoquery

import com.alrivik.business.stat.StatAgent
import com.alrivik.feature.video.stat.UtEventIds
import com.bririlin.kmp.kmp_clouddrive.video.PlayerStats
import com.bririlin.kmp.kmp_clouddrive.video.model.CloudPlayerPageParams
import com.bririlin.kmp.kmp_clouddrive.video.model.PlaySpeed

/**
 * The cloud player's speed panel, member toast and play-duration reports. Each event carries the
 * page's and the item's stat headers from [PlayerStats] and goes out as a named custom event.
 */
object VideoQueryReporter {

    private const val EVENT_SPEED_PANEL_SHOW = "video_speed_panel_show"
    private const val EVENT_SPEED_SELECT = "video_speed_select"
    private const val EVENT_CUSTOM_SPEED_PANEL_SHOW = "video_custom_speed_panel_show"
    private const val EVENT_MEMBER_TOAST_SHOW = "video_member_toast_show"
    private const val EVENT_PLAY_DURATION = "video_play_duration"
    private const val EVENT_SPEED_ENTRY_CLICK = "video_speed_entry_click"

    private fun baseParams(stats: PlayerStats?): MutableMap<String, String> {
        val values = HashMap<String, String>()
        if (stats != null) {
            values.putAll(stats.pageStat.headers)
            values.putAll(stats.itemStat.getBaseStats())
        }
        return values
    }

    private fun speedText(speed: PlaySpeed?): String = speed?.value?.toString() ?: ""

    /** The speed panel was shown; [vipShown] tells whether the member header showed on it. */
    @JvmStatic
    fun reportPanelShown(stats: PlayerStats?, vipShown: Boolean) {
        val values = baseParams(stats)
        values["vip_show"] = if (vipShown) "1" else "0"
        StatAgent.logCustom(EVENT_SPEED_PANEL_SHOW, values)
    }

    /** The speed setting entry of the center panel was shown, with or without the payment tips. */
    @JvmStatic
    fun statPlaySpeedPanelShow(stats: PlayerStats?, showPaymentTips: Boolean) {
        val values = baseParams(stats)
        values["payment_tips"] = if (showPaymentTips) "1" else "0"
        StatAgent.logCustom(EVENT_SPEED_PANEL_SHOW, values)
    }

    /** A speed of the list was picked, or the custom entry ([custom] true, with the last speed). */
    @JvmStatic
    fun reportSpeedSelected(stats: PlayerStats?, speed: PlaySpeed?, custom: Boolean) {
        val values = baseParams(stats)
        values["speed"] = speedText(speed)
        values["is_custom"] = if (custom) "1" else "0"
        StatAgent.logCustom(EVENT_SPEED_SELECT, values)
    }

    /** The play-speed entry of the more dialog was tapped (the speed dialog opens next). */
    @JvmStatic
    fun reportPlaySpeed(stats: PlayerStats?) {
        StatAgent.logCustom(EVENT_SPEED_ENTRY_CLICK, baseParams(stats))
    }

    /** The custom speed slider was shown. */
    @JvmStatic
    fun reportCustomPanelShown(stats: PlayerStats?) {
        StatAgent.logCustom(EVENT_CUSTOM_SPEED_PANEL_SHOW, baseParams(stats))
    }

    /** A speed was set on the custom slider. */
    @JvmStatic
    fun reportCustomSpeed(stats: PlayerStats?, speed: PlaySpeed?) {
        val values = baseParams(stats)
        values["speed"] = speedText(speed)
        values["is_custom"] = "1"
        StatAgent.logCustom(UtEventIds.SPEED_CHANGE, values)
    }

    /** A member toast was shown, for the member entry [svipEntry]. */
    @JvmStatic
    fun reportMemberToastShown(stats: PlayerStats?, svipEntry: String?) {
        val values = baseParams(stats)
        values["svip_entry"] = svipEntry ?: ""
        StatAgent.logCustom(EVENT_MEMBER_TOAST_SHOW, values)
    }

    /**
     * The time the page was watched: sent with a null [duration] when timing starts and with the
     * seconds ("%.1f") when it ends.
     */
    @JvmStatic
    fun reportPlayDuration(stats: PlayerStats?, params: CloudPlayerPageParams?, duration: String?) {
        val values = baseParams(stats)
        if (params != null) {
            values["b_type"] = params.bType.toString()
            params.bSubType?.let { values["b_stype"] = it.toString() }
            values["b_from"] = params.bFrom.toString()
            params.fid?.let { values["fid"] = it }
            params.entry?.let { values["entry"] = it }
        }
        values["state"] = if (duration == null) "start" else "end"
        if (duration != null) {
            values["duration"] = duration
        }
        StatAgent.logCustom(EVENT_PLAY_DURATION, values)
    }
}
