package app.clouddrive.aitip

import fv2.KeyValueStore

/** Posted when the tip that the free AI resolution uses ran out shows: counts the showing. */
internal class AssetBatchRunnable : Runnable {
    override fun run() {
        val count = KeyValueStore.getInt("web_video_ai_resolution_tip_show_run_out_count", 0)
        KeyValueStore.putInt("web_video_ai_resolution_tip_show_run_out_count", count + 1)
    }
}
