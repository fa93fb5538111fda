/*
 * Wraps a one-button alert dialog for a JavaScript alert and keeps the JsResult that its click and
 * command listeners settle. The listeners reach both only through the static getDialog and
 * getResult accessors. The constructor configures the title, message, button text and both
 * listeners, and show only displays the dialog.
 */
package app.dialog;

import android.content.Context;

import com.bririlin.browser.R;
import com.uc.webview.export.JsResult;
import com.alrivik.ui.prodialog.AlertDialog;
import com.alrivik.ui.resource.ResourceUtil;

public class JsAlertDialog {

    private Context context = null;
    private AlertDialog dialog = null;
    /**
     * May be null; both listeners check for that before calling confirm or cancel.
     */
    private JsResult result = null;

    public JsAlertDialog(Context context, String msg, JsResult result) {
        this.context = context;
        this.result = result;
        dialog = new AlertDialog(context);
        dialog.setDialogType(3);
        dialog.setTitleText(ResourceUtil.getString(R.string.js_dialog_title));
        dialog.setContentText(msg);
        dialog.setButtonText(ResourceUtil.getString(R.string.js_dialog_alert_button));
        dialog.setOnClickListener(new JsAlertClickListener(this));
        dialog.setOnCmdListener(new JsAlertCmdListener(this));
    }

    static AlertDialog getDialog(JsAlertDialog owner) {
        return owner.dialog;
    }

    static JsResult getResult(JsAlertDialog owner) {
        return owner.result;
    }

    public void show() {
        if (dialog != null) {
            dialog.show();
        }
    }
}
