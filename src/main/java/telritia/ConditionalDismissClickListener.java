/*
 * Click listener that reports a confirm to the callback and then starts the TelriTiaView's
 * dismissal, but only when it was built with enabled true; otherwise clicks do nothing.
 */
package telritia;

import android.view.View;

import com.alrivik.feature.player.playguide.TelriTiaView;

public final class ConditionalDismissClickListener implements View.OnClickListener {

    public final TelriTiaView.AudioBinderInterface callback;
    public final boolean enabled;
    /**
     * The view to dismiss, which is separate from the clicked view passed to onClick.
     */
    public final TelriTiaView view;

    public ConditionalDismissClickListener(boolean enabled, TelriTiaView.AudioBinderInterface callback, TelriTiaView view) {
        this.enabled = enabled;
        this.callback = callback;
        this.view = view;
    }

    @Override
    public final void onClick(View view) {
        int i = TelriTiaView.initFlag;
        if (this.enabled) {
            this.callback.onConfirm();
            this.view.startDismiss();
        }
    }
}
