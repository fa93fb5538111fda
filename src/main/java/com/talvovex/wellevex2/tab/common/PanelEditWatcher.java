/*
 * Keeps the panel edit view's helper views in step with its input field. On every text change it
 * asks the edit view to refresh its hint. After the change it copies the field's text into the
 * hint view, or the field's hint when the text is empty, and it shows the clear button only while
 * the field holds text.
 */
package com.talvovex.wellevex2.tab.common;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

public class PanelEditWatcher implements TextWatcher {
    final WelleVex2PanelEditView editView;

    PanelEditWatcher(WelleVex2PanelEditView view) {
        this.editView = view;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        WelleVex2PanelEditView.refreshHintOf(editView);
    }

    @Override
    public void afterTextChanged(Editable s) {
        // For example, empty text puts the field's hint into the hint view and hides the clear
        // button, while "abc" shows "abc" and makes the button visible.
        WelleVex2PanelEditView.getHintViewOf(editView).setText(
                TextUtils.isEmpty(WelleVex2PanelEditView.getEditTextOf(editView).getText()) ? WelleVex2PanelEditView.getEditTextOf(editView).getHint() : WelleVex2PanelEditView.getEditTextOf(editView).getText());
        WelleVex2PanelEditView.getClearBtnOf(editView).setVisibility(TextUtils.isEmpty(WelleVex2PanelEditView.getEditTextOf(editView).getText()) ? View.GONE : View.VISIBLE);
    }
}
