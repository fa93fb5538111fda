package app.clouddrive.aitip

import fv2.KeyValueStore

/** Posted when a free AI resolution use is spent: from now on the user has tried it. */
internal class AppBarOffsetListener : Runnable {
    override fun run() {
        KeyValueStore.putBoolean("web_video_has_exp_ai_resolution", true)
    }
}
