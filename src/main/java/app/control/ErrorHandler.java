package app.control;

import android.view.View;

/**
 * The toolbar's camera button: sends the editor's camera event, as the single-line bar's camera
 * icon does on a tap (default check, source "chat_inputbox_camera").
 */
public final class ErrorHandler implements View.OnClickListener {
    private final BrareLorToolbar toolbar;

    public ErrorHandler(BrareLorToolbar toolbar) {
        this.toolbar = toolbar;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        toolbar.getHost().getHost().dispatchCameraClick(false, "chat_inputbox_camera");
    }
}
