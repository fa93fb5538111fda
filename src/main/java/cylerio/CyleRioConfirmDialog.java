/*
 * A confirmation dialog that turns the user's answer into a Boolean delivered to a ValueCallback2.
 * showWithCallback stores the callback in pendingCallback and installs two paths: a
 * DialogClickListener that routes button clicks to handleDialogClick, and a dismiss listener that
 * reports false while a callback is still pending.
 */
package cylerio;

import android.content.Context;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.kmp.base.utils.ValueCallback2;
import com.alrivik.ui.prodialog.ProDialog2;
import com.alrivik.ui.prodialog.ProDialog3;

public class CyleRioConfirmDialog extends ProDialog2 {
    private static transient ISurgeon $surgeonFlag;
    private ValueCallback2<Boolean> pendingCallback = null;

    public CyleRioConfirmDialog(Context context) {
        super(context, false, false);
    }

    public void showWithCallback(ValueCallback2<Boolean> valueCallback2) {
        ISurgeon surgeon = $surgeonFlag;
        // When the surgeon hook supports key "1", the call goes to it with this dialog and the
        // callback, and none of the listeners below are installed.
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, valueCallback2});
            return;
        }
        this.pendingCallback = valueCallback2;
        setOnDismissListener(dialogInterface -> {
            ValueCallback2<Boolean> callback = this.pendingCallback;
            if (callback != null) {
                callback.onReceiveValue(false);
            }
        });
        setOnClickListener(new DialogClickListener(this));
    }

    public static boolean handleDialogClick(CyleRioConfirmDialog cyleRioConfirmDialog, ProDialog3 proDialog3, int i, Object obj) {
        // Only ID_BUTTON_YES yields true; every other button id yields false. Expects
        // pendingCallback to have been set by showWithCallback.
        if (i == ProDialog3.ID_BUTTON_YES) {
            cyleRioConfirmDialog.pendingCallback.onReceiveValue(true);
        } else {
            cyleRioConfirmDialog.pendingCallback.onReceiveValue(false);
        }
        // Clearing here stops a following dismiss from sending a second, false answer after the
        // click's answer.
        cyleRioConfirmDialog.pendingCallback = null;
        return false;
    }
}
