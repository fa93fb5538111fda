/*
 * Shows a rename prompt with a title, a text field and yes/no buttons, and reports each yes or no
 * tap with the starting name and the current input. setDefaultName fills the field and then
 * preselects the part before the last dot. The constructor calls onThemeChange once, so the hint
 * and icon are set from the start and reapplied on each theme change.
 */
package com.alrivik.feature.downloadpage.normaldownload.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.webwindow.WebWindowConstants;
import com.alrivik.ui.prodialog.BaseProDialog;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.alrivik.ui.widget.IconEditText;
import com.ucweb.common.util.SystemUtil;

import java.util.HashMap;

public class ReNameDialog extends BaseProDialog {
    private IconEditText editText;
    /**
     * Stays empty unless setDefaultName gets a non-empty name, so reports otherwise send an empty
     * origin title.
     */
    private String originalTitle = "";

    public ReNameDialog(Context context) {
        super(context);
        addNewRow().addTitle(ResourceUtil.getString(R.string.download_rename_title));
        View contentView = getLayoutInflater().inflate(R.layout.rename_edit_dialog, null);
        IconEditText iconEditText = (IconEditText) contentView.findViewById(R.id.et_rename);
        this.editText = iconEditText;
        addNewRow().addView(contentView);
        addNewRow().addYesNoButton();
        onThemeChange();
    }

    /**
     * The field is read at click time, so final_title is what the user typed, not the default
     * name.
     */
    private void reportClick(String button_name) {
        HashMap<String, String> map = new HashMap<>();
        map.put("button_name", button_name);
        map.put("origin_title", this.originalTitle);
        map.put("final_title", getInputText());
        StatAgent.click(WebWindowConstants.STAT_RENAME_CLICK, map);
    }

    /**
     * Either button may be absent, in which case its text is left alone.
     */
    public void setButtonTexts(String yesBtnText, String noBtnText) {
        TextView tvYes = getYesButton();
        if (tvYes != null) {
            tvYes.setText(yesBtnText);
        }
        TextView tvNo = getNoButton();
        if (tvNo != null) {
            tvNo.setText(noBtnText);
        }
    }

    public void showToast(String str) {
        ToastManager.getInstance().showToast(str, 0);
    }

    @Override
    protected boolean cancelable() {
        return false;
    }

    @Override
    protected boolean canceledOnTouchOutside() {
        return false;
    }

    @Override
    public void onClick(View view) {
        // Base handling runs first, then the stat is sent with 1 for yes and 0 for no; other views
        // report nothing.
        super.onClick(view);
        if (view == getYesButton()) {
            reportClick("1");
        } else if (view == getNoButton()) {
            reportClick("0");
        }
    }

    @Override
    public void onThemeChange() {
        super.onThemeChange();
        this.editText.setHint("文件名");
        this.editText.setIconName("website-word.svg");
    }

    public String getInputText() {
        return this.editText.getText().toString();
    }

    public void setDefaultName(String name) {
        // Null or empty names are ignored, leaving the field and originalTitle untouched.
        if (!TextUtils.isEmpty(name)) {
            this.originalTitle = name;
            this.editText.setText(name);
            // The selection runs 80 ms after setText rather than at once.
            this.editText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Select the name without its extension
                    int index = ReNameDialog.this.editText.getText().toString().lastIndexOf(46);
                    // For report.pdf the last dot is at 6, so report is selected; a name with no
                    // dot, or whose only dot is first such as .nomedia, gives -1 or 0 and selects
                    // all.
                    if (index > 0) {
                        ReNameDialog.this.editText.getEditText().setSelection(0, index);
                    } else {
                        ReNameDialog.this.editText.getEditText().selectAll();
                    }
                    SystemUtil.r(ReNameDialog.this.getContext());
                }
            }, 80);
        }
    }
}
