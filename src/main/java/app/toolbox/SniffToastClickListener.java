package app.toolbox;

import android.view.View;

import com.alrivik.ui.toast.ToastManager;

import kotlin.jvm.internal.Ref;

/**
 * Negative action of the plugin-loading toast: marks the sniff as cancelled, so the toast's
 * dismiss callback does not open the sniffer, and closes the toast.
 */
public final class SniffToastClickListener implements View.OnClickListener {
    public final Ref.BooleanRef clickOpen;

    public SniffToastClickListener(Ref.BooleanRef clickOpen) {
        this.clickOpen = clickOpen;
    }

    @Override
    public final void onClick(View view) {
        this.clickOpen.element = true;
        ToastManager.getInstance().dismiss();
    }
}
