package account.bindconflict2;

import android.app.Activity;
import android.content.Context;

import account.bindconflict.AccountConflictInfo;
import account.bindconflict.BindConflictLog;
import account.bindconflict.BindConflictOption;

import appcontext.AppContextHolder;

import com.bririlin.browser.R;
import com.alrivik.ui.prodialog.BaseProDialog;
import com.alrivik.ui.prodialog.IProDialog;
import com.alrivik.ui.resource.ResourceUtil;

import conflictevent.ConflictEventBus;

import java.util.HashMap;
import java.util.List;

/**
 * The conflict list of a switch-bind: the other bindings of the bound account, which switching
 * gives up. Confirming goes on to the double confirmation ({@link BindConflictConfirmDialog}),
 * which does the binding.
 */
public class BackupDeviceInfo extends BaseProDialog implements ConflictEventBus.ConflictEventListener {

    /** The bind-conflict dialog's side of this dialog (a {@link ForwardingCallbackTwo}). */
    public interface AiSubtitleListener {
    }

    private final AiSubtitleListener listener;
    private final AccountConflictInfo accountConflictInfo;

    public BackupDeviceInfo(Context context, List<BindConflictOption> bindList, AccountConflictInfo accountConflictInfo, AiSubtitleListener listener) {
        super(context);
        this.listener = listener;
        this.accountConflictInfo = accountConflictInfo;
        String accountType = accountConflictInfo != null ? accountConflictInfo.getAccountTypeName() : "";
        addTitle(String.format(ResourceUtil.getString(R.string.personal_bind_conflict_switch_bind_account), accountType));
        StringBuilder list = new StringBuilder();
        if (bindList != null) {
            for (BindConflictOption option : bindList) {
                if (list.length() > 0) {
                    list.append('\n');
                }
                list.append(option.getTitle());
            }
        }
        addMessage(list);
        addMessage(String.format(ResourceUtil.getString(R.string.personal_bind_conflict_switch_bind_double_warning), accountType));
        addNoYesButton(ResourceUtil.getString(R.string.confirm), ResourceUtil.getString(R.string.cancel));
        setOnClickListener((dialog, id, data) -> {
            // Either button closes the list; only confirm goes on to the double confirmation.
            ConflictEventBus.getInstance().unregister(this);
            dismiss();
            if (id == IProDialog.ID_BUTTON_YES) {
                onConfirm();
            } else {
                BindConflictLog.logInfo("conflict_list_cancel", new HashMap<String, String>().toString());
            }
            return true;
        });
        // The bind-conflict dialog's dismissDialogs removes the registration as well.
        ConflictEventBus.getInstance().register(this);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    /**
     * Shows the list over the top activity; null when it cannot be shown (the failure is logged).
     */
    public static BackupDeviceInfo show(List<BindConflictOption> bindList, AccountConflictInfo accountConflictInfo, AiSubtitleListener listener) {
        Activity activity = AppContextHolder.getTopActivity();
        try {
            BackupDeviceInfo dialog = new BackupDeviceInfo(activity, bindList, accountConflictInfo, listener);
            dialog.show();
            return dialog;
        } catch (Exception e) {
            BindConflictLog.logError("show_dialog_failed", "Failed to show conflict list: " + e.getMessage());
            return null;
        }
    }

    private void onConfirm() {
        BindConflictLog.logInfo("conflict_list_confirm", new HashMap<String, String>().toString());
        BindConflictDialog owner = ((ForwardingCallbackTwo) listener).owner;
        BindConflictConfirmDialog confirmDialog = BindConflictConfirmDialog.showDialog(accountConflictInfo, new PendingState(new ForwardingCallbackOne(owner)));
        BindConflictDialog.setBindDialog(owner, confirmDialog);
    }
}
