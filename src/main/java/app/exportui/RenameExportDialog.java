/*
 * Shows a rename dialog for an export, with a title row, a text field with a live length counter,
 * a hidden error line and cancel/confirm buttons. The constructor adds the rows in order, then
 * looks up the yes/no buttons by their fixed ids and wires the listeners. Confirm checks the text
 * first for emptiness and then through validateName. On failure it shows the error in place and
 * leaves the dialog open; on success it dismisses and hands the name to the callback. Cancel
 * always reports onCancel and dismisses.
 */
package app.exportui;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.alrivik.feature.study.shareexport.ShareExportConstants;
import com.alrivik.ui.prodialog.BaseProDialog;
import com.alrivik.ui.prodialog.DialogButton;
import com.alrivik.ui.prodialog.ProDialog3;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.SystemUtil;

import util.DimenUtil;

public class RenameExportDialog extends BaseProDialog {

    /**
     * Uses the default rename title, a 30-character limit and an empty hint.
     */
    public RenameExportDialog(Context context, String name) {
        this(context, name, ResourceUtil.getString(R.string.sk_edit_export_dialog_title), 30, "");
    }

    public RenameExportDialog(Context context, String name, String title, int maxLength, String hint) {
        super(context);
        this.title = title;
        this.maxCount = maxLength;
        addNewRow().addTitle(this.title);
        View contentView = getLayoutInflater().inflate(R.layout.export_rename_dialog_style_3, null);
        nameInput = contentView.findViewById(R.id.et_export_rename);
        int strokeColor = ResourceUtil.getColor("default_button_gray");
        int radius = DimenUtil.dpToPx(10.0f);
        nameInput.setBackground(ResourceUtil.getRoundRectDrawable(radius, radius, radius, radius, strokeColor));
        addNewRow().addView(contentView);
        nameInput.setText(name);
        nameInput.setHint(hint);
        nameInput.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
        // After 80 ms this focuses the field, selects text and opens the soft keyboard. If the
        // first underscore is past index 0, only the text after it is selected: for "Scan_report"
        // the '_' is at 4, so 5..11 ("report") is selected. With no underscore (indexOf gives -1)
        // or one at index 0, the whole text is selected.
        nameInput.postDelayed(() -> {
            int end = nameInput.getText().toString().indexOf("_");
            int length = nameInput.getText().toString().length();
            nameInput.requestFocus();
            if (end > 0) {
                nameInput.setSelection(end + 1, length);
            } else {
                nameInput.setSelection(0, length);
            }
            SystemUtil.showSoftInput(getContext(), nameInput);
        }, 80);

        countTip = contentView.findViewById(R.id.tv_count_tip);
        // The initial counter reflects the given name; a null or empty name shows "0/30" with the
        // default limit.
        countTip.setText((TextUtils.isEmpty(name) ? 0 : name.length()) + "/" + maxCount);
        // The error line starts hidden; only the confirm handler shows it, switching its text
        // between the empty-name and invalid-name messages.
        errorTip = new TextView(getContext());
        errorTip.setVisibility(View.GONE);
        errorTip.setTextSize(12);
        errorTip.setPadding(0, DimenUtil.dpToPx(16.0f), 0, DimenUtil.dpToPx(0.0f));
        errorTip.setTextColor(Color.RED);
        errorTip.setText(ResourceUtil.getString(R.string.EditExportNameDialog_a53ee263));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = DimenUtil.dpToPx(30.0f);
        addNewRow().addView(errorTip, layoutParams);

        addNewRow().addYesNoButton();
        cancelButton = (DialogButton) findViewById(ProDialog3.ID_CANCEL_BUTTON);
        confirmButton = (DialogButton) findViewById(ProDialog3.ID_CONFIRM_BUTTON);
        initListener();
    }

    /**
     * Both overrides return false for cancelling, so dismiss is reached through the button
     * handlers in initListener.
     */
    @Override
    protected boolean cancelable() {
        return false;
    }

    @Override
    protected boolean canceledOnTouchOutside() {
        return false;
    }

    /**
     * Returns an error message, or null when the name is acceptable. String.matches requires the
     * whole name to match the shared rename pattern, and any '*' is rejected even if the pattern
     * allows it. Any non-empty return counts as a failure in the confirm handler.
     */
    protected String validateName(String name) {
        if (!name.matches(ShareExportConstants.getAssetNameRenameRegex()) || name.contains("*")) {
            return ResourceUtil.getString(R.string.EditExportNameDialog_bbd8652c);
        }
        return null;
    }

    /**
     * Must be set before either button is pressed, since both handlers call the callback without a
     * null check.
     */
    public void setCallback(ExportNameCallback callback) {
        this.callback = callback;
    }

    private void initListener() {
        cancelButton.setOnClickListener(v -> {
            callback.onCancel();
            dismiss();
        });
        confirmButton.setOnClickListener(v -> {
            // An empty name gets its own message and returns early, so validateName never sees it.
            String newName = nameInput.getText().toString();
            if (util.StringUtils2.isEmpty(newName)) {
                errorTip.setText(ResourceUtil.getString(R.string.EditExportNameDialog_8b674f37));
                errorTip.setVisibility(View.VISIBLE);
                return;
            }
            String error = validateName(newName);
            if (!TextUtils.isEmpty(error)) {
                errorTip.setText(error);
                errorTip.setVisibility(View.VISIBLE);
            } else {
                dismiss();
                errorTip.setVisibility(View.GONE);
                callback.onChange(newName);
            }
        });
        // The package-level watcher does the length limiting and counter updates and is given this
        // dialog.
        nameInput.addTextChangedListener(new app.exportui.NameLengthWatcher(this));
    }

    private static class NameLengthWatcher implements TextWatcher {
        private final RenameExportDialog exportDialog;

        public NameLengthWatcher(RenameExportDialog dialog) {
            this.exportDialog = dialog;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            int length = charSequence.length();
            int max = exportDialog.maxCount;
            if (length > max) {
                length = max;
                exportDialog.nameInput.setText(charSequence.subSequence(0, max));
                exportDialog.nameInput.setSelection(Math.min(i, max));
            }
            exportDialog.countTip.setText(length + "/" + exportDialog.maxCount);
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    }

    /**
     * onCancel has an empty default, so a caller can implement only onChange, for example as a
     * lambda.
     */
    public interface ExportNameCallback {
        default void onCancel() {
        }

        void onChange(String name);
    }

    /** The name length limit (for app.exportui.NameLengthWatcher). */
    static int getMaxCount(RenameExportDialog dialog) {
        return dialog.maxCount;
    }

    /** The name input (for app.exportui.NameLengthWatcher). */
    static EditText getNameInput(RenameExportDialog dialog) {
        return dialog.nameInput;
    }

    /** The "length/limit" counter (for app.exportui.NameLengthWatcher). */
    static TextView getCountTipView(RenameExportDialog dialog) {
        return dialog.countTip;
    }

    private String title;
    private TextView countTip;
    /**
     * Limit used by the initial counter text and read by the watcher through getMaxCount.
     */
    private int maxCount;
    private TextView errorTip;
    private EditText nameInput;
    private DialogButton cancelButton;
    private DialogButton confirmButton;
    private ExportNameCallback callback;
}
