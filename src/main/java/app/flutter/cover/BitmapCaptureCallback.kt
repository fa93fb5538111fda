/*
 * Handles the bitmap returned by a cover capture. If the capture is still wanted, it logs the
 * elapsed time and saves the bitmap under a provided name. The saved path is recorded against the
 * current tab, the bitmap is shown in the cover image, and then completion is signalled and the
 * total time is logged.
 */
package app.flutter.cover

import android.app.Activity
import android.graphics.Bitmap
import com.bririlin.clouddrive.homepage.main.body.component.ui.CoverImage
import app.platform.DefaultTextProvider
import functional.Callback2

class BitmapCaptureCallback(
    private val shouldCapture: () -> Boolean,
    private val startTime: Long,
    private val tabName: String,
    private val currentTabName: String,
    private val isFirstCapture: Boolean,
    private val activity: Activity,
    private val coverImage: CoverImage?,
    private val visibility: Int,
    private val callback: Callback2<Boolean, Unit>,
    private val totalStart: Long,
) : Callback2<Bitmap?, Unit> {

    override fun invoke(bitmap: Bitmap?) {
        // A result that is no longer wanted returns here without calling the completion callback.
        if (!shouldCapture()) return
        val saveStart = System.nanoTime()
        // Converts nanoseconds to milliseconds; for example, 12,500,000 ns becomes 12.5 ms.
        val captureTime = (saveStart - startTime) / 1_000_000.0
        FlutterCoverCapture.logCapture(
            tabName,
            "Step3: captureBitmap 回调耗时: ${captureTime}ms, bmp=${bitmap?.width}x${bitmap?.height} curTabName:$currentTabName isFirstCapture:$isFirstCapture"
        )

        bitmap?.let { realBmp ->
            val fileName = DefaultTextProvider.instance.getText()
            FlutterCoverCapture.saveCover(activity, realBmp, fileName) { coverPath ->
                FlutterCoverCapture.saveValue(currentTabName, coverPath)
            }
            // Clears the background before showing the bitmap and applying the given visibility.
            coverImage?.background = null
            coverImage?.setImageBitmap(realBmp)
            coverImage?.visibility = visibility
        }
        // Runs even for a null bitmap, always passing false as the first-capture flag.
        callback.invoke(false)
        FlutterCoverCapture.logCapture(
            tabName,
            "captureFlutter curTabName:$currentTabName 全流程总耗时(含异步回调): ${
                (System.nanoTime() - totalStart) / 1_000_000.0
            }ms . "
        )
    }
}
