package ug2

import android.text.TextUtils
import app.cloudconfig.CloudSaveEntryManager
import com.alrivik.feature.video.player.PlayerCallBackData
import speedup.SpeedupConfig

/**
 * What the video loading view offers: multi-thread play (the online speed-up, message 310028)
 * for a video that can be sped up, the save-to-cloud entry of the strong loading tips, and the
 * reload after a loading error.
 */
object VideoLoadingPolicy {

    /** The style the multi-thread stats report: the speed-up source. */
    fun getMultiThreadStyle(): String = SpeedupConfig.INSTANCE.source

    /** The loading offers multi-thread play only for a video the online speed-up can accelerate. */
    fun isMultiThreadStyle(data: PlayerCallBackData?): Boolean = SpeedupConfig.INSTANCE.canAccelerate(data)

    /** A title the block list matched, with its multi-thread entry blocked. */
    fun isMultiThreadBlocked(data: PlayerCallBackData?): Boolean {
        val result = data?.titleMatchResult ?: return false
        return result.matched && result.skipped
    }

    /** Puts on the data whether the strong loading tips may offer saving to the cloud drive. */
    fun checkSaveCloudEnable(data: PlayerCallBackData?): Boolean {
        if (data == null) {
            return false
        }
        val enabled = CloudSaveEntryManager.getInstance().isLoadingStrongEntryEnable(data)
        data.setTalvaLorEnabled(enabled)
        return enabled
    }

    /** Only a network video with a play url can be loaded again. */
    fun canShowLoadingErrorReload(data: PlayerCallBackData?): Boolean {
        return data != null && !TextUtils.isEmpty(data.playUrl) && !data.isLocalVideo
    }
}
