package bubble

import com.bririlin.clouddrive.homepage.model.CloudDriveTipItem

/**
 * The tip bubble that the cloud drive home foreground view has on screen, null when none is.
 */
object BubbleDisplayTracker {
    @JvmStatic
    var current: CloudDriveTipItem? = null
}
