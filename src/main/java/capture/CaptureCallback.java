package capture;

import androidx.annotation.NonNull;

/**
 * A picture callback that gets each taken picture as a CaptureResult (the camera's result with the
 * picture's metadata) and a failure as a capture error. Only the picture must be handled.
 */
public abstract class CaptureCallback extends PictureCallback {

    @Override
    public final void onPictureTaken(@NonNull PictureResult result, @NonNull byte[] data) {
        onPictureTaken(new CaptureResult(result), data);
    }

    public abstract void onPictureTaken(@NonNull CaptureResult result, @NonNull byte[] data);

    @Override
    public void onError(@NonNull Exception e) {
        onCaptureError(e);
    }

    /** The capture failed. */
    public void onCaptureError(@NonNull Exception e) {
    }
}
