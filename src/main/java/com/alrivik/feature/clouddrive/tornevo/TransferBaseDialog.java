package com.alrivik.feature.clouddrive.tornevo;

import android.content.Context;

import com.alrivik.ui.prodialog.BaseProDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The base of the cloud drive's transfer and share dialogs. The dialogs that show are kept (weakly),
 * so that they can all be closed at once when another cloud drive popup takes the screen
 * ({@link TorneVoHelper#closeAll()}).
 */
public class TransferBaseDialog extends BaseProDialog {

    private static final Set<TransferBaseDialog> sShowing =
            Collections.newSetFromMap(new WeakHashMap<TransferBaseDialog, Boolean>());

    public TransferBaseDialog(Context context) {
        super(context);
    }

    @Override
    public void show() {
        super.show();
        synchronized (sShowing) {
            sShowing.add(this);
        }
    }

    @Override
    public void dismiss() {
        synchronized (sShowing) {
            sShowing.remove(this);
        }
        super.dismiss();
    }

    /** Closes every transfer dialog that shows. */
    static void dismissAll() {
        List<TransferBaseDialog> dialogs;
        synchronized (sShowing) {
            dialogs = new ArrayList<>(sShowing);
            sShowing.clear();
        }
        for (TransferBaseDialog dialog : dialogs) {
            if (dialog != null && dialog.isShowing()) {
                try {
                    dialog.dismiss();
                } catch (RuntimeException ignored) {
                    // the window of the dialog is already gone
                }
            }
        }
    }
}
