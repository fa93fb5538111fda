package audiostat

import android.util.Log

/**
 * Statistics of the floating audio player. Analytics reporting is not part of this build, so
 * the exposure is written to the log.
 */
object AudioStatHelper {
    private const val TAG = "AudioStatHelper"

    /** The floating audio controller has been shown. */
    @JvmStatic
    fun exposeAudioFloat() {
        Log.i(TAG, "expose audio float")
    }
}
