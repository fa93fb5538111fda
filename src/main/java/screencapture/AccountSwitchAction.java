package screencapture;

import android.view.View;

import com.alrivik.feature.answer.view.FlowCropView;

/**
 * The confirm button of the screenshot's crop window: the picture inside the frame is cropped and
 * goes on to the answer flow through the window's presenter.
 */
final class AccountSwitchAction implements View.OnClickListener {
    final ScreenCaptureManager owner;
    final FlowCropView cropView;

    AccountSwitchAction(ScreenCaptureManager owner, FlowCropView cropView) {
        this.owner = owner;
        this.cropView = cropView;
    }

    @Override
    public void onClick(View v) {
        cropView.confirmCrop();
    }
}
