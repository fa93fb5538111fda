/*
 * Receives the bitmap captured from a Flutter view and logs how long the callback took. It shows
 * the bitmap in the optional CoverImage with the given visibility and then reports completion
 * through onDone. A null bitmap skips the view update but still logs and calls onDone.
 */
package flutter.capture

import android.app.Activity
import android.graphics.Bitmap
import app.bridge4.RequestIdGenerator
import com.bririlin.clouddrive.homepage.main.body.component.ui.CoverImage

class BitmapCaptureCallback(
    val captureStartNanos: Long,
    val logTag: String,
    val curTabName: String,
    val isFirstCapture: Boolean,
    val context: Activity,
    val coverImage: CoverImage?,
    val visibility: Int,
    val onDone: (Boolean) -> Unit,
    val flowStartNanos: Long
) : Function1<Bitmap?, Unit> {

    override fun invoke(bitmap: Bitmap?) {
        // Dividing nanoseconds by 1_000_000.0 gives fractional milliseconds, e.g. 2_500_000 ns
        // becomes 2.5ms.
        val callbackCost = (System.nanoTime() - captureStartNanos) / 1_000_000.0
        FlutterCapturer.logCapture(
            logTag,
            "Step3: captureBitmap 回调耗时: ${callbackCost}ms, bmp=${bitmap?.width}x${bitmap?.height} " +
                "curTabName:$curTabName isFirstCapture:$isFirstCapture"
        )

        if (bitmap != null) {
            val imageName = "${RequestIdGenerator.generateId()}"
            val onSaved: (String) -> Unit = { assetPath ->
                FlutterCapturer.putThemedValue(curTabName, assetPath)
            }
            coverImage?.background = null
            coverImage?.setImageBitmap(bitmap)
            coverImage?.visibility = visibility
        }

        // Called with false on both the null and non-null path.
        onDone(false)

        FlutterCapturer.logCapture(
            logTag,
            "captureFlutter curTabName:$curTabName 全流程总耗时(含异步回调): ${(System.nanoTime() - flowStartNanos) / 1_000_000.0}ms . "
        )
    }
}
