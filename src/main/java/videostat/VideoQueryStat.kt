package videostat

import ui.StatDispatcher

/**
 * Stats of the cloud video player's early prepare: whether creating and preparing a player ahead
 * of the page was started for a given open, and if not, why (one custom event per trigger).
 */
object VideoQueryStat {

    private const val EVENT_EARLY_PREPARE = "cloud_video_early_prepare"

    /**
     * @param scene where the open came from
     * @param status "success" or the skip / fail reason
     * @param fid the video's file id, "" when unknown
     * @param resolution the resolution picked for the prepare, "" when none was picked
     */
    @JvmStatic
    fun report(scene: String, status: String, fid: String?, resolution: String?) {
        val args = mutableMapOf<String, String?>(
            "scene" to scene,
            "status" to status,
            "fid" to (fid ?: ""),
            "resolution" to (resolution ?: ""),
        )
        StatDispatcher.instance.sendWithCategory(19999, EVENT_EARLY_PREPARE, args)
    }
}
