/*
 * Carries one detection's cost, type and file size, plus the device brand and model, which are
 * read when each model is created.
 */
package mediaextra

import android.os.Build
import com.alrivik.feature.clouddrive.CloudDriveDeviceUtils

data class RecognizeTraceModel(
    val costMs: Long = 0,
    val recognizeType: Int = 0,
    val fileSize: Long = 0,
    val brand: String = Build.BRAND,
    val marketName: String = CloudDriveDeviceUtils.getDeviceModel()
) {
    override fun toString(): String {
        return "MediaExtraTypeTraceModel(cost=${costMs}, type=${recognizeType}, size=${fileSize}, brand=${brand}, marketName=${marketName})"
    }
}
