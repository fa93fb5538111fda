/*
 * Wraps a two-button dialog for a JavaScript confirm and holds its JsResult.
 * JsConfirmClickListener settles the result on yes or no, and JsConfirmCmdListener cancels it on
 * command 9507094. The listeners reach the dialog and the result only through the package-private
 * static getters.
 */
package app.dialog;

import android.content.Context;

import com.bririlin.browser.R;
import com.uc.webview.export.JsResult;
import com.alrivik.ui.prodialog.TwoTextDialog;
import com.alrivik.ui.resource.ResourceUtil;

public class JsConfirmDialog {

    private Context context = null;
    private TwoTextDialog dialog = null;
    /**
     * Null is allowed; each listener checks for it before use.
     */
    private JsResult result = null;

    /**
     * Only stores the values and configures the dialog; nothing appears until show is called.
     */
    public JsConfirmDialog(Context context, String msg, JsResult result) {
        this.context = context;
        this.result = result;
        dialog = new TwoTextDialog(context);
        dialog.setDialogType(3);
        dialog.setTitleText(ResourceUtil.getString(R.string.js_dialog_title));
        dialog.setContentText(msg);
        dialog.setButtonTexts(ResourceUtil.getString(R.string.js_dialog_confirm_yes_button),
                ResourceUtil.getString(R.string.js_dialog_confirm_no_button));
        dialog.setOnClickListener(new JsConfirmClickListener(this));
        dialog.setOnCmdListener(new JsConfirmCmdListener(this));
    }

    static TwoTextDialog getDialog(JsConfirmDialog owner) {
        return owner.dialog;
    }

    static JsResult getResult(JsConfirmDialog owner) {
        return owner.result;
    }

    public void show() {
        if (dialog != null) {
            dialog.show();
        }
    }
}
