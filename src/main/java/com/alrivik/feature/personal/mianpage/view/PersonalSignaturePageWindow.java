/*
 * Builds a full-page window for editing the account signature. The constructor inflates a layout
 * and wires two buttons: back logs a click stat and asks the presenter to close the window, and
 * confirm sends the edit text's current contents to the presenter. SignatureViewHolder finds the
 * title and the edit text, sets up single-line input and colours them from ResourceUtil. The
 * presenter arrives later through setPresenter, and setSignatureText fills the field from outside.
 */
package com.alrivik.feature.personal.mianpage.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.camera.contract.PageInfo;
import app.camera.contract.StrUtil;

import com.bririlin.browser.R;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.personal.mianpage.AccountSafeStats;
import com.alrivik.feature.personal.mianpage.AccountSettingView;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.RoundRectDrawable;
import com.ucweb.materialedittext.MaterialEditText;

import java.util.HashMap;

import util.DimenUtil;

public class PersonalSignaturePageWindow extends AbsWindow implements locator.BaseView, PageInfo {
    private View rootView;
    private SignatureViewHolder views;

    /**
     * Set only by setPresenter, and both button lambdas dereference it, so setPresenter must run
     * before the user can tap back or confirm.
     */
    private AccountSettingView presenter;

    public PersonalSignaturePageWindow(Context context) {
        super(context);
        setWindowNickName("PersonalSignaturePageWindow");
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.personal_page_signature_layout, this, false);
        ImageView back = rootView.findViewById(R.id.personal_page_signature_back);
        // Records the click with ev_ct "quark_user_center" and status "no", then asks the
        // presenter to close the window, passing false.
        back.setOnClickListener(view -> {
            HashMap<String, String> params = new HashMap<>();
            params.put("ev_ct", "quark_user_center");
            params.put("status", "no");
            StatAgent.logClick(AccountSafeStats.signatureStat, params);
            presenter.closeWindow(false);
        });

        ImageView confirm = rootView.findViewById(R.id.personal_page_setting_modify);
        // The lambda reads the views field when the button is clicked, not when the lambda is
        // created. So it still works even though views is assigned a few lines below.
        confirm.setOnClickListener(view -> {
            // 保存签名
            Editable editable = views.editText.getText();
            // A null Editable skips the save. An empty Editable still passes "" to the presenter.
            if (editable != null) {
                presenter.setSignature(editable.toString());
            }
        });

        // The holder must bind before the theme is applied, because applyTheme uses titleView and
        // editText, which bindViews assigns.
        views = new SignatureViewHolder();
        views.bindViews(rootView);
        rootView.setBackgroundColor(ResourceUtil.getColor("default_background_white"));
        back.setImageDrawable(ResourceUtil.getDrawable("back.svg"));
        confirm.setImageDrawable(ResourceUtil.getDrawable("confirm.svg"));

        views.applyTheme();
        // The inflated root was created with attachToRoot false, so addLayer is what puts it into
        // this window.
        addLayer(rootView);
        // Turns swipe gestures off, so this page closes through the back button's presenter call
        // rather than by swiping.
        setEnableSwipeGesture(false);
    }

    @Override
    public String getPageName() {
        return "page_account_signature";
    }

    @Override
    public String getSpm() {
        return StrUtil.stringOf("accountsafe");
    }

    @Override
    public void setPresenter(mvp.Presenter presenter) {
        // The cast expects an AccountSettingView; any other Presenter type throws
        // ClassCastException here.
        this.presenter = (AccountSettingView) presenter;
    }

    /*
     * 设置签名
     */
    public void setSignatureText(String signature) {
        // TextUtils.isEmpty is true for both null and "", so either one clears the field to "".
        if (TextUtils.isEmpty(signature)) {
            views.editText.setText("");
        } else {
            views.editText.setText(signature);
        }
    }


    /**
     * Holds the title and edit text found in the inflated root. bindViews must be called before
     * applyTheme.
     */
    private class SignatureViewHolder {
        private TextView titleView;
        private MaterialEditText editText;

        void bindViews(View rootView) {
            titleView = rootView.findViewById(R.id.personal_page_signature_title);
            editText = rootView.findViewById(R.id.personal_signature_edit);
            // Sets the field to plain single-line text with no clear button and no underline, and
            // indents the text 20dp from the left.
            editText.setShowClearButton(false);
            editText.setHideUnderline(true);
            editText.setSingleLine();
            editText.setInputType(InputType.TYPE_CLASS_TEXT);
            editText.setPaddings(DimenUtil.dp(20.0f), 0, 0, 0);
        }

        void applyTheme() {
            // One corner radius from the dimension resource is used for the edit text's rounded
            // background.
            final int roundedRadius = (int) ResourceUtil.getDimension(R.dimen.icon_login_third_part_radius);
            final int textColor = ResourceUtil.getColor("default_maintext_gray");
            titleView.setTextColor(textColor);
            editText.setMetTextColor(ResourceUtil.getColor("default_maintext_gray"));
            editText.setPrimaryColor(ResourceUtil.getColor("bookmark_edittext_primary_color"));
            editText.setBaseColor(ResourceUtil.getColor("login_edit_text_base_color"));
            editText.setUnderlineColor(ResourceUtil.getColor("default_icon_gray"));

            final int normalBgColor = ResourceUtil.getColor("login_edit_text_bg_color");
            RoundRectDrawable normalDrawable = new RoundRectDrawable(roundedRadius, normalBgColor);
            // Replaces the edit text's background with a rounded rectangle in the login edit-text
            // background colour.
            editText.setBackgroundDrawable(normalDrawable);
        }
    }
}
