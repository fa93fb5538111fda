/*
 * Turns JavaScript alert, confirm and prompt requests into dialogs built from the given context.
 * Alerts and confirms delegate to their wrapper classes. Prompts are assembled here as a three-row
 * dialog: a label, an edit field and yes/no buttons. The prompt's click and command handlers share
 * a one-slot flag, so a button answer is not followed by a second cancel.
 */
package app.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bririlin.browser.R;
import com.uc.webview.export.JsPromptResult;
import com.uc.webview.export.JsResult;
import com.alrivik.ui.prodialog.AbsProDialog;
import com.alrivik.ui.prodialog.CommandListener;
import com.alrivik.ui.prodialog.DialogClickHandler;
import com.alrivik.ui.prodialog.DialogCommandTarget;
import com.alrivik.ui.prodialog.PromptDialog;
import com.alrivik.ui.widget.auto.theme.ATTextView;
import com.alrivik.ui.resource.ResourceUtil;

public class JsDialogHandler {
    private Context context = null;

    public JsDialogHandler(Context context) {
        this.context = context;
    }

    /**
     * Each call builds a new dialog; nothing is reused or tracked here.
     */
    public void showAlert(String msg, JsResult result) {
        JsAlertDialog dlg = new JsAlertDialog(context, msg, result);
        dlg.show();
    }

    public void showConfirm(String msg, JsResult result) {
        JsConfirmDialog dlg = new JsConfirmDialog(context, msg, result);
        dlg.show();
    }

    public void showPrompt(final JsPromptResult result, String msg, String defaultValue) {
        PromptDialog dlg = new PromptDialog(context);
        // A null or empty message falls back to the default prompt text from resources.
        if (TextUtils.isEmpty(msg)) {
            msg = ResourceUtil.getString(R.string.js_dialog_prompt_default_message);
        }
        int textLeftMargin = (int) ResourceUtil.getDimension(R.dimen.common_dialog_margin_left);
        int textTopMargin = (int) ResourceUtil.getDimension(R.dimen.common_dialog_margin_top);
        // A one-element array lets both anonymous handlers read and write the flag, since captured
        // locals must be effectively final. It becomes true only when a button settles a non-null
        // result.
        final boolean[] confirmed = new boolean[1];
        confirmed[0] = false;
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The left margin is reused on both sides, and the top margin becomes the label's top
        // padding below.
        lp.setMargins(textLeftMargin, 0, textLeftMargin, 0);
        ATTextView text = new ATTextView(dlg.getContext());
        text.setText(msg);
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getDimension(R.dimen.common_dialog_text_size));
        text.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
        text.setPadding(0, textTopMargin, 0, 0);
        dlg.addNewRow().addView(text, lp);
        // The edit field starts with the page's default value, and both handlers later look it up
        // by EDIT_TEXT_ID.
        dlg.addNewRow().addEditText(DialogCommandTarget.EDIT_TEXT_ID, defaultValue, true);
        dlg.addNewRow().addYesNoButton();

        dlg.setOnCmdListener(new CommandListener() {
            @Override
            public void onCommand(DialogCommandTarget targetDialog, int targetButton,
                                  int command, Object param) {
                // Command 9507092 focuses the edit field and toggles the soft keyboard.
                if (9507092 == command) {
                    View v = targetDialog.findViewById(DialogCommandTarget.EDIT_TEXT_ID);
                    ((AbsProDialog.DialogEditext) v).requestFocus();
                    targetDialog.toggleSoftKeyboard();
                } else if (9507094 == command) {
                    String str = String.valueOf(confirmed[0]);
                    // Cancels only if no button has settled the result, so the result is not
                    // settled a second time after a yes or no click.
                    if (result != null && !confirmed[0]) {
                        result.cancel();
                    }
                }
            }
        });
        dlg.setOnClickListener(new DialogClickHandler() {
            @Override
            public boolean onDialogClick(DialogCommandTarget targetDialog, int targetButton,
                                         Object param) {
                View v = targetDialog.findViewById(DialogCommandTarget.EDIT_TEXT_ID);
                String value = ((AbsProDialog.DialogEditext) v).getText().toString();
                if (DialogCommandTarget.YES_BUTTON_ID == targetButton) {
                    if (result != null) {
                        result.confirm(value);
                        confirmed[0] = true;
                    }
                    targetDialog.dismiss();
                } else if (DialogCommandTarget.NO_BUTTON_ID == targetButton) {
                    if (result != null) {
                        result.cancel();
                        confirmed[0] = true;
                    }
                    targetDialog.dismiss();
                }
                // Returns true only after yes or no with a non-null result. Other buttons, or a
                // null result, return false, although the yes and no paths still dismiss the
                // dialog.
                return confirmed[0];
            }
        });
        dlg.show();
    }
}
