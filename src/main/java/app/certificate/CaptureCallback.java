/*
 * Receives the result of the takePicture call made by PosePhotoTabManager.onCaptureClicked and
 * reports it back to that owner. Both the success path and the error path clear the owner's
 * capturing flag, which onCaptureClicked checks before it accepts another shutter click.
 */
package app.certificate;

import androidx.annotation.NonNull;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import capture.CaptureResult;

import org.jetbrains.annotations.NotNull;

public class CaptureCallback extends capture.CaptureCallback {

    private static transient ISurgeon $surgeonFlag;

    final PosePhotoTabManager owner;

    CaptureCallback(PosePhotoTabManager owner) {
        this.owner = owner;
    }

    @Override
    public void onPictureTaken(@NonNull CaptureResult context, @NonNull byte[] jpegData) {
        ISurgeon surgeon = $surgeonFlag;
        // When the hook accepts id "1", it receives the callback and its arguments, and the local
        // body is skipped.
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, context, jpegData});
            return;
        }
        int orientation = context.getOrientation();
        // The capture result's orientation becomes the int argument that processCapturedImage
        // passes to both decoders.
        owner.processCapturedImage(jpegData, orientation);
        PosePhotoTabManager.setCapturing(owner, false);
    }

    @Override
    public void onCaptureError(@NonNull @NotNull Exception e) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this, e});
            return;
        }
        // Without this reset, a failed capture would leave capturing true, and every later click
        // would be dropped.
        PosePhotoTabManager.setCapturing(owner, false);
    }
}
