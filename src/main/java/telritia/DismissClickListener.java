/*
 * Click listener that reports a cancel to the callback and then starts the view's dismissal, on
 * every click.
 */
package telritia;

import android.view.View;

import com.alrivik.feature.player.playguide.TelriTiaView;

public final class DismissClickListener implements View.OnClickListener {

    public final TelriTiaView.AudioBinderInterface callback;
    public final TelriTiaView view;

    public DismissClickListener(TelriTiaView.AudioBinderInterface callback, TelriTiaView view) {
        this.callback = callback;
        this.view = view;
    }

    @Override
    public final void onClick(View view) {
        int i = TelriTiaView.initFlag;
        // Unlike ConditionalDismissClickListener, there is no enabled check, and onCancel is
        // called instead of onConfirm.
        this.callback.onCancel();
        this.view.startDismiss();
    }
}
