package account.bindconflict2;

import android.app.Activity;
import android.content.Context;

import account.bindconflict.AccountConflictInfo;
import account.bindconflict.BindConflictLog;

import appcontext.AppContextHolder;

import com.bririlin.browser.R;
import com.alrivik.ui.prodialog.BaseProDialog;
import com.alrivik.ui.prodialog.IProDialog;
import com.alrivik.ui.resource.ResourceUtil;

import conflictevent.ConflictEventBus;

import com.ucweb.common.util.thread.ThreadManager;

import java.util.HashMap;

/**
 * The first confirmation of switching the bound account over to the current one, shown when the
 * bound account has no other bindings to list. Confirming opens the double confirmation
 * ({@link BindConflictConfirmDialog}), which does the binding.
 */
public class CachedManifest extends BaseProDialog implements ConflictEventBus.ConflictEventListener {

    /** The bind-conflict dialog's side of this dialog (a {@link ForwardingCallbackOne}). */
    public interface Callback1 {
    }

    private final Callback1 callback;
    private final AccountConflictInfo accountConflictInfo;

    public CachedManifest(Context context, Callback1 callback, AccountConflictInfo accountConflictInfo) {
        super(context);
        this.callback = callback;
        this.accountConflictInfo = accountConflictInfo;
        String accountType = accountConflictInfo != null ? accountConflictInfo.getAccountTypeName() : "";
        addTitle(String.format(ResourceUtil.getString(R.string.personal_bind_conflict_switch_bind_account), accountType));
        addMessage(String.format(ResourceUtil.getString(R.string.personal_bind_conflict_switch_bind_double_warning), accountType));
        addNoYesButton(ResourceUtil.getString(R.string.confirm), ResourceUtil.getString(R.string.cancel));
        setOnClickListener((dialog, id, data) -> {
            // Either button closes this dialog; only confirm goes on to the double confirmation.
            ThreadManager.post(new DismissTask(this));
            if (id == IProDialog.ID_BUTTON_YES) {
                onConfirm();
            } else {
                BindConflictLog.logInfo("switch_bind_cancel", new HashMap<String, String>().toString());
            }
            return true;
        });
        // DismissTask and the bind-conflict dialog's dismissDialogs remove the registration.
        ConflictEventBus.getInstance().register(this);
        setOnShowListener(new ConflictDialogShowListener(this));
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    /**
     * Shows the dialog over the top activity; null when it cannot be shown (the failure is
     * logged).
     */
    public static CachedManifest show(Callback1 callback, AccountConflictInfo accountConflictInfo) {
        Activity activity = AppContextHolder.getTopActivity();
        try {
            CachedManifest dialog = new CachedManifest(activity, callback, accountConflictInfo);
            dialog.show();
            return dialog;
        } catch (Exception e) {
            BindConflictLog.logError("show_dialog_failed", "Failed to show switch bind dialog: " + e.getMessage());
            return null;
        }
    }

    private void onConfirm() {
        BindConflictLog.logInfo("switch_bind_confirm", new HashMap<String, String>().toString());
        ForwardingCallbackOne forwarding = (ForwardingCallbackOne) callback;
        BindConflictConfirmDialog confirmDialog = BindConflictConfirmDialog.showDialog(accountConflictInfo, new PendingState(forwarding));
        BindConflictDialog.setBindDialog(forwarding.owner, confirmDialog);
    }
}
