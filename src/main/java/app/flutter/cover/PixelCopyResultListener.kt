package app.flutter.cover

import android.app.Activity
import android.graphics.Bitmap
import android.view.PixelCopy
import com.bririlin.clouddrive.homepage.main.body.component.ui.CoverImage
import com.alrivik.feature.flutter.NewFlutterViewWrapper
import functional.Callback2

/**
 * Handles the PixelCopy result of [FlutterCoverCapture.captureViaPixelCopy]. Only SUCCESS hands
 * the bitmap over; a failed copy is retried once (with retry off) when retry is on, else the
 * callback gets null.
 */
class PixelCopyResultListener(
    private val activity: Activity,
    private val bitmap: Bitmap,
    private val callback: Callback2<Bitmap?, Unit>,
    private val retry: Boolean,
    private val flutterView: NewFlutterViewWrapper,
    private val coverImg: CoverImage,
    private val curTabName: String,
) : PixelCopy.OnPixelCopyFinishedListener {
    override fun onPixelCopyFinished(copyResult: Int) {
        if (copyResult == PixelCopy.SUCCESS) {
            callback.invoke(bitmap)
        } else if (retry) {
            flutterView.post {
                FlutterCoverCapture.captureViaPixelCopy(activity, coverImg, curTabName, flutterView, false, callback)
            }
        } else {
            callback.invoke(null)
        }
    }
}
