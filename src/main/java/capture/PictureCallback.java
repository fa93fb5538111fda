package capture;

import androidx.annotation.NonNull;

/**
 * Told about the steps of one camera capture: the focus result (whether text is out of frame),
 * the shutter, the taken picture with its bytes, the end of the capture, or a failure. Only the
 * picture must be handled; the other steps do nothing unless overridden.
 */
public abstract class PictureCallback {

    /** Focus finished; isTextOut is true when the text runs out of the frame. */
    public void onFocusResult(boolean isTextOut) {
    }

    /** The shutter fired. */
    public void onShutter() {
    }

    /** The picture was taken: its result and the encoded image bytes. */
    public abstract void onPictureTaken(@NonNull PictureResult result, @NonNull byte[] data);

    /** The capture is over (after the picture or the error). */
    public void onCaptureComplete() {
    }

    /** The capture failed. */
    public void onError(@NonNull Exception e) {
    }
}
