package app.clouddrive.aitip

import fv2.KeyValueStore

/** Posted when the AI resolution trial tip shows: counts the showing and keeps its time. */
internal class BackupActionIconClickListener : Runnable {
    override fun run() {
        val count = KeyValueStore.getInt("web_video_ai_resolution_tip_show_count", 0)
        KeyValueStore.putInt("web_video_ai_resolution_tip_show_count", count + 1)
        KeyValueStore.putLong("web_video_ai_resolution_tip_show_time", System.currentTimeMillis())
    }
}
