package com.alrivik.feature.study.shareexport.sharelink;

import android.content.Context;

import com.bririlin.browser.R;
import com.alrivik.ui.prodialog.ProDialog2;
import com.alrivik.ui.prodialog.ProDialog3;
import com.alrivik.ui.resource.ResourceUtil;

import dialog.ActivityDialogListener;

/**
 * The activity (campaign) dialog of the share-link flow: confirm takes the offer, cancel declines
 * it, the close icon closes it. Whether one is waiting to be shown is kept in {@link #state}.
 */
public class ActivityDialog extends ProDialog2 {

    /** Whether an activity dialog waits to be shown, and whether one was shown already. */
    public static class ActivityDialogState {
        private boolean pending;
        private boolean shown;

        public synchronized boolean isPending() {
            return pending;
        }

        public synchronized void setPending(boolean pending) {
            this.pending = pending;
        }

        public synchronized void markShown() {
            shown = true;
        }

        public synchronized boolean isShown() {
            return shown;
        }
    }

    public static final ActivityDialogState state = new ActivityDialogState();

    private ActivityDialogListener listener;

    public ActivityDialog(Context context) {
        super(context, false, true);
        setButtons(ResourceUtil.getString(R.string.confirm), ResourceUtil.getString(R.string.cancel));
        setOnClickListener((dialog, buttonId, extra) -> {
            ActivityDialogListener current = listener;
            if (current != null) {
                if (buttonId == ProDialog3.BUTTON_CONFIRM) {
                    current.onConfirm();
                } else if (buttonId == ProDialog3.BUTTON_CLOSE) {
                    current.onClose();
                } else {
                    current.onCancel();
                }
            }
            return false;
        });
    }

    public void setListener(ActivityDialogListener listener) {
        this.listener = listener;
    }
}
