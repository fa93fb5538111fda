/*
 * Builds a dialog from the open_external_app_dialog string resources, adding three rows in order:
 * a title, the inflated common_dialog layout whose tips text view shows the content string, and a
 * yes/no button row. Because rows are added through addNewRow in sequence, they stack top to
 * bottom in that order. On a theme change, the tips text color is read again from the current
 * resources.
 */
package com.alrivik.feature.webwindow.view;

import android.content.Context;
import android.view.View;

import com.bririlin.browser.R;
import com.alrivik.ui.prodialog.BaseProDialog;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.auto.theme.ATTextView;

import util.DimenUtil;

public class OpenExternalAppDialog extends BaseProDialog {

    private ATTextView tipsView = null;

    public OpenExternalAppDialog(Context context) {
        super(context);
        final String title = ResourceUtil.getString(R.string.open_external_app_dialog_title);
        addNewRow().addTitle(title);
        View contentView = getLayoutInflater().inflate(R.layout.common_dialog, null);
        tipsView = (ATTextView) contentView.findViewById(R.id.bm_tv_tips);
        // The 20dp bottom padding keeps the tips text apart from the button row added below it.
        tipsView.setPadding(0, 0, 0, DimenUtil.dpToPxI(20.0f));

        addNewRow().addView(contentView);

        tipsView.setText(ResourceUtil.getString(R.string.open_external_app_dialog_content));
        tipsView.setVisibility(View.VISIBLE);

        final String yesStr = ResourceUtil.getString(R.string.open_external_app_dialog_btn_yes);
        final String noStr = ResourceUtil.getString(R.string.open_external_app_dialog_btn_no);
        addNewRow().addYesNoButton(yesStr, noStr);
    }

    @Override
    public void onThemeChange() {
        super.onThemeChange();
        tipsView.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
    }
}
