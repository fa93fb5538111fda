/*
 * Bridges the PixelCopy completion callback to FlutterCoverCapture.onCopyFinished. It passes along
 * the bitmap, the target size, the timeout runnable and the shared state that were captured when
 * the copy was requested, plus the copy result code.
 */
package app.flutter.cover

import android.graphics.Bitmap
import android.os.Handler
import android.view.PixelCopy
import android.view.ViewTreeObserver
import com.bririlin.clouddrive.homepage.main.body.component.ui.CoverImage
import functional.Callback2
import kotlin.jvm.internal.Ref

class PixelCopyFinishListener(
    private val captured: Ref.BooleanRef,
    private val onCaptureDone: () -> Boolean,
    private val coverImage: CoverImage,
    private val width: Int,
    private val height: Int,
    private val bitmap: Bitmap,
    private val handler: Handler,
    private val timeoutRunnable: Runnable,
    private val finished: Ref.BooleanRef,
    private val isCurrent: Callback2<Boolean, Unit>,
    private val onComplete: Ref.ObjectRef<Runnable?>,
    private val preDrawListener: ViewTreeObserver,
) : PixelCopy.OnPixelCopyFinishedListener {
    override fun onPixelCopyFinished(copyResult: Int) {
        // The PixelCopy result code is passed last, after all stored values, and onCopyFinished
        // interprets it.
        FlutterCoverCapture.onCopyFinished(
            captured,
            onCaptureDone,
            coverImage,
            width,
            height,
            bitmap,
            handler,
            timeoutRunnable,
            finished,
            isCurrent,
            onComplete,
            preDrawListener,
            copyResult
        )
    }
}
