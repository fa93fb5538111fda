/*
 * Bottom-sheet confirmation shown before a forced account bind. showDialog builds it on the top
 * activity, stores the caller's callback and shows it. The constructor inflates the layout, fills
 * the warning with the account type name, wires both buttons and the cancel listener, and
 * registers the dialog on ConflictEventBus. Confirm picks one of three AccountManager bind calls
 * from the bound account's login params. Cancel reports a stat and posts DismissDialogTask, while
 * back or an outside touch runs handleDismiss. Both closing paths also unregister the dialog from
 * the bus.
 */
package account.bindconflict2;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import account.bindconflict.AccountConflictInfo;
import account.bindconflict.BindConflictLog;
import account.bindconflict.BindConflictStats;
import account.bindconflict.LoginParams;

import appcontext.AppContextHolder;

import com.bririlin.browser.R;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.clouddrive.CloudDriveStats;
import com.alrivik.ui.prodialog.BaseProDialog;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.thread.ThreadManager;

import conflictevent.ConflictEventBus;

import java.util.HashMap;

/**
 * 切换绑定的二次确认对话框。
 */
public class BindConflictConfirmDialog extends BaseProDialog implements ConflictEventBus.ConflictEventListener {

    private LinearLayout rootLayout;
    private TextView titleView;
    private TextView warningView;
    private TextView cancelButton;
    private TextView confirmButton;
    /**
     * Null until showDialog assigns it after construction, so the handlers report stats only for
     * dialogs created through showDialog.
     */
    private Callback2 callback;

    public BindConflictConfirmDialog(Context context, AccountConflictInfo accountConflictInfo) {
        super(context);

        // Inflated with no parent, so the root's own layout params are not applied; the window
        // size comes from BindConfirmShowListener instead.
        View view = getLayoutInflater().inflate(R.layout.personal_bind_conflict_switch_bind_double_confirm, null);
        setContentView(view);

        rootLayout = view.findViewById(R.id.root);
        titleView = view.findViewById(R.id.tv_bind_conflict_double_confirm_title);
        warningView = view.findViewById(R.id.bind_conflict_double_confirm_warning);
        cancelButton = view.findViewById(R.id.btn_cancel);
        confirmButton = view.findViewById(R.id.btn_confirm);

        // Registered before any view check can fail; handleDismiss and DismissDialogTask are the
        // places that unregister it.
        ConflictEventBus.getInstance().register(this);

        if (accountConflictInfo != null) {
            // 设置动态文本内容
            if (warningView != null) {
                try {
                    // 使用accountConflictInfo中的信息动态更新文本
                    String accountType = accountConflictInfo.getAccountTypeName();
                    // getString formats the warning resource with the type name as its single
                    // argument.
                    String fullWarningText = getContext().getString(
                            R.string.personal_bind_conflict_switch_bind_double_warning,
                            (accountType)
                    );
                    warningView.setText(fullWarningText);
                } catch (Exception e) {
                    BindConflictLog.logError("bind_data_failed", "Failed to format text: " + e.getMessage());
                    // Any formatting error falls back to the raw resource text, with its
                    // placeholder left unfilled.
                    warningView.setText(R.string.personal_bind_conflict_switch_bind_double_warning);
                }
            }
        } else {
            // With no conflict info the dialog is still built and shown; only the warning keeps
            // its layout text.
            ToastManager.getInstance().showToast("绑定信息有误", 0);
        }

        // 设置按钮点击事件
        if (cancelButton != null) {
            cancelButton.setOnClickListener(v -> handleCancelClick(this, v));
        } else {
            BindConflictLog.logError("setup_buttons_failed", "btn_cancel not found in layout!");
        }

        if (confirmButton != null) {
            confirmButton.setOnClickListener(v -> handleConfirmClick(this, v));
        } else {
            BindConflictLog.logError("setup_buttons_failed", "btn_confirm not found in layout!");
        }

        // 设置对话框属性
        setOnShowListener(new BindConfirmShowListener(this));
        // Cancelable plus cancel-on-outside-touch means both the back key and taps outside call
        // cancel(), which runs handleDismiss through the listener below.
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        // A plain dismiss(), as DismissDialogTask uses, does not fire this listener; only cancel
        // does, which is why both places unregister.
        setOnCancelListener(dialog -> handleDismiss(this, dialog));
    }

    /**
     * 创建并显示二次确认对话框，失败时返回 null
     */
    public static BindConflictConfirmDialog showDialog(
            AccountConflictInfo accountConflictInfo,
            Callback2 callback
    ) {
        // The top activity is the dialog's context; any failure while building or showing with it
        // is caught below and yields null.
        Activity activity = AppContextHolder.getTopActivity();
        BindConflictConfirmDialog dialog = null;

        final HashMap<String, String> hashMap = new HashMap<String, String>();
        // Null info and a null label both log an empty bound_account_type.
        String typeLabel = accountConflictInfo != null ? accountConflictInfo.getTypeLabel() : "";
        hashMap.put("bound_account_type", typeLabel == null ? "" : typeLabel);
        BindConflictLog.logInfo("confirm_double_show", hashMap.toString());
        try {
            dialog = new BindConflictConfirmDialog(activity, accountConflictInfo);
            // Set before show, so every click after the dialog appears sees the caller's callback.
            dialog.callback = callback;

            dialog.show();

            ULog.d("Bind2ConfirmDialog", "Bind2ConfirmDialogUnique shown");
        } catch (Exception e) {
            BindConflictLog.logError("show_dialog_failed", "Failed to show Bind2ConfirmDialogUnique: " + e.getMessage());
            dialog = null;
        }

        return dialog;
    }

    /**
     * 对话框被取消（返回键或点击外部）时的处理
     */
    public static void handleDismiss(BindConflictConfirmDialog bindConflictConfirmDialog, DialogInterface dialogInterface) {
        final HashMap<String, String> hashMap = new HashMap<String, String>();
        BindConflictLog.logInfo("confirm_double_cancel_by_user", hashMap.toString());

        // The cancel stat is reported only when a callback exists; the log line above is written
        // either way.
        if (bindConflictConfirmDialog.callback != null) {
            // 统计 "切换绑定二次确认页 - 取消"
            CloudDriveStats.reportPageWithExtras(BindConflictStats.SWITCH_BIND_CANCEL_CLICK, BindConflictStats.confirmParams("0", "1"));
        }
        // Unregisters on every cancel; the dialog itself is closed by Dialog.cancel, not here.
        ConflictEventBus.getInstance().unregister(bindConflictConfirmDialog);
    }

    // 统计 "点击执行强制绑定" 和具体的点击操作逻辑
    public static void handleConfirmClick(BindConflictConfirmDialog bindConflictConfirmDialog, View view) {
        final HashMap<String, String> hashMap = new HashMap<String, String>();
        BindConflictLog.logInfo("confirm_double_confirm", hashMap.toString());
        // Without a callback the click only logs: no toast, stat or bind call.
        if (bindConflictConfirmDialog.callback != null) {
            Callback2 callback2 = bindConflictConfirmDialog.callback;

            ToastManager.getInstance().showToast("正在执行强制绑定...", 0);
            // 统计 "切换绑定二次确认页 - 点击确认执行"
            CloudDriveStats.reportPageWithExtras(BindConflictStats.SWITCH_BIND_CONFIRM_CLICK, BindConflictStats.confirmParams("0", "1"));
            // 执行强制绑定
            if (BindConflictDialog.getBoundAccount(((PendingState) callback2).forwardingCallback.owner) != null) {
                // Order: mobile with SMS code first, then the third-party token when there is no
                // mobile-auth token, otherwise the mobile-auth token.
                if (BindConflictDialog.getBoundAccount(((PendingState) callback2).forwardingCallback.owner).getLoginParams().getMobile() != null && BindConflictDialog.getBoundAccount(((PendingState) callback2).forwardingCallback.owner).getLoginParams().getSmsCode() != null) {
                    AccountManager.getInstance().bindMobilePhoneBySmsCode((BindConflictDialog.getBoundAccount(((PendingState) callback2).forwardingCallback.owner)).getLoginParams().getMobile(), (BindConflictDialog.getBoundAccount(((PendingState) callback2).forwardingCallback.owner)).getLoginParams().getSmsCode(), Boolean.TRUE, Boolean.FALSE, (BindConflictDialog.getBoundAccount(((PendingState) callback2).forwardingCallback.owner)).isForceBind());
                } else if (BindConflictDialog.getBoundAccount(((PendingState) callback2).forwardingCallback.owner).getLoginParams().getAuthToken() == null) {
                    // idToken and tokenType are passed through unchanged and may be null, unlike
                    // the access token and open id.
                    LoginParams loginParams = BindConflictDialog.getBoundAccount(((PendingState) callback2).forwardingCallback.owner).getLoginParams();
                    // A null token or open id is sent as "".
                    AccountManager.getInstance().bindThirdPartyAccount(BindConflictDialog.getBoundAccount(((PendingState) callback2).forwardingCallback.owner).getAccountType(), loginParams.getAccessToken() == null ? "" : loginParams.getAccessToken(), loginParams.getOpenId() != null ? loginParams.getOpenId() : "", loginParams.getIdToken(), loginParams.getTokenType(), loginParams.getBindCallback(), null, true);
                } else {
                    AccountManager accountManager = AccountManager.getInstance();
                    // The token and manager are read on the click thread and captured, so the
                    // background task does not touch the dialog.
                    String accessToken = BindConflictDialog.getBoundAccount(((PendingState) callback2).forwardingCallback.owner).getLoginParams().getAuthToken();
                    Boolean trueBool = Boolean.TRUE;
                    // Only the mobile-auth bind runs on ThreadManager's background executor. The
                    // other two are called on the click thread.
                    ThreadManager.execute(() -> AccountManager.bindMobileByMobileAuth(accountManager, accessToken, trueBool));
                }
            }
        }
    }

    // 统计 "用户点击取消 - 二次确认框"
    public static void handleCancelClick(BindConflictConfirmDialog bindConflictConfirmDialog, View view) {
        // 用户点击取消，关闭二次确认对话框
        final HashMap<String, String> hashMap = new HashMap<String, String>();
        BindConflictLog.logInfo("confirm_double_cancel", hashMap.toString());
        // Reports the same SWITCH_BIND_CANCEL_CLICK stat with the same params as handleDismiss.
        if (bindConflictConfirmDialog.callback != null) {
            // 统计 "切换绑定二次确认页 - 取消"
            CloudDriveStats.reportPageWithExtras(BindConflictStats.SWITCH_BIND_CANCEL_CLICK, BindConflictStats.confirmParams("0", "1"));
        }
        // Closing is posted rather than done inline. DismissDialogTask checks isShowing when it
        // runs, so a dialog already gone is skipped. It unregisters by itself because dismiss()
        // does not trigger handleDismiss.
        ThreadManager.post(new DismissDialogTask(bindConflictConfirmDialog));
    }

    @Override
    public void onThemeChange() {
        // Super runs first, then every view is recoloured from the current theme's named colours.
        super.onThemeChange();

        // 根布局背景
        int radiusRoot = (int) ResourceUtil.getDimension(R.dimen.dd24);
        // The root uses the dd24 radius on two corners and 0 on the other two; both buttons round
        // all four corners with the dd12 radius.
        rootLayout.setBackground(ResourceUtil.createRoundRectDrawable(radiusRoot, radiusRoot, 0, 0, ResourceUtil.getColor("OnPage_Bg_White")));

        // 标题颜色
        titleView.setTextColor(ResourceUtil.getColor("Text_Black"));

        // 警告文字颜色
        warningView.setTextColor(ResourceUtil.getColor("Warning_Red"));

        // 取消按钮
        int radiusBtn = (int) ResourceUtil.getDimension(R.dimen.dd12);
        cancelButton.setBackground(
                ResourceUtil.createRoundRectDrawable(radiusBtn, radiusBtn, radiusBtn, radiusBtn, ResourceUtil.getColor("Button_Grey"))
        );
        cancelButton.setTextColor(ResourceUtil.getColor("Text_Black"));

        // 确认按钮
        confirmButton.setBackground(
                ResourceUtil.createRoundRectDrawable(radiusBtn, radiusBtn, radiusBtn, radiusBtn, ResourceUtil.getColor("Button_LightRed"))
        );
        // The confirm text shares the warning's red, set against the light-red button fill.
        confirmButton.setTextColor(ResourceUtil.getColor("Warning_Red"));
    }

    /**
     * 二次确认对话框回调接口
     */
    public interface Callback2 {
    }
}
