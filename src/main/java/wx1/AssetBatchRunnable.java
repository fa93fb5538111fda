/*
 * The fill request enters show, which either answers at once or builds a dialog whose rows and
 * cancel listener each answer through deliver to the request's callback. An empty or missing login
 * list answers null right away with no dialog shown, while a null request or window answers
 * nothing at all.
 */
package wx1;

import static util.DimenUtil.dp;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.dialoglayer.BaseDialogLayer;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.List;
import java.util.Map;

import tx1.AppBarOffsetListener;
import xx1.FillFormData;

/**
 * Shows the saved logins that match a page over a window, one row per user name. Tapping a row
 * hands that login to the request's callback and closes the dialog; cancelling hands it null.
 */
public final class AssetBatchRunnable {

    public void show(FillFormData data, AbsWindow window) {
        if (data == null || window == null) {
            return;
        }
        List<Map<String, String>> logins = data.getLogins();
        if (logins == null || logins.isEmpty()) {
            deliver(data, null);
            return;
        }
        AppBarOffsetListener.log("SaveFormDataFillHandler show:" + logins.size());
        final BaseDialogLayer dialog = new BaseDialogLayer(window.getContext(), window);
        dialog.setTitle(data.getUrl());
        // Each non-null login gets its own new row before its text view is added to the current
        // row, so a null entry leaves no empty row behind.
        for (final Map<String, String> login : logins) {
            if (login == null) {
                continue;
            }
            dialog.addRow(Gravity.CENTER_VERTICAL, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            TextView row = new TextView(window.getContext());
            String userName = login.get("username_value");
            // A login without "username_value" still gets a row, shown with empty text.
            row.setText(TextUtils.isEmpty(userName) ? "" : userName);
            row.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getDimen(16));
            row.setPadding(dp(30f), dp(14f), dp(30f), dp(14f));
            dialog.addThemedView(row, "default_maintext_gray");
            // The click sends the login captured for this row, then closes the dialog.
            row.setOnClickListener(v -> {
                deliver(data, login);
                dialog.dismiss();
            });
            dialog.getCurrentRow().addView(row, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        dialog.setOnCancelListener(d -> deliver(data, null));
        dialog.show();
    }

    /**
     * Without a callback on the request, the chosen login is dropped.
     */
    private static void deliver(FillFormData data, Map<String, String> login) {
        if (data.getCallback() != null) {
            data.getCallback().onReceiveValue(login);
        }
    }
}
