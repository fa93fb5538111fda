/*
 * Builds two button rows in the constructor, the plain login row and the phone number row, and
 * setViewType shows exactly one of them, starting with the plain one. The phone number and
 * operator texts can be filled in at any time but are only seen in the phone number style. Each
 * button's listener reads the presenter field when tapped, so setPresenter has to run before any
 * tap.
 */
package com.meltabex.homepage.view.main.guide.loginstyle;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

/**
 * The login card of the home page guide. In the plain style it shows the login, QQ and WeChat
 * buttons; in the phone number style the masked number, the operator that authenticates it, the
 * one-tap login button and a button for the other ways. Each button starts its presenter action.
 */
public class SKHomeLoginView extends LinearLayout implements ISKHomeLoginView {
    /**
     * Not final and not set by the constructor: it stays null until setPresenter, and every button
     * click dereferences it.
     */
    private AddMorePageData presenter;
    private final LinearLayout normalRow;
    private final LinearLayout phoneRow;
    private final TextView phoneNumView;
    private final TextView serviceNameView;

    public SKHomeLoginView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);

        normalRow = new LinearLayout(context);
        normalRow.setGravity(Gravity.CENTER);
        normalRow.addView(button(context, ResourceUtil.getString(R.string.not_login_error_anim_page_login_btn),
                v -> presenter.showPersonalLoginWindow()));
        normalRow.addView(button(context, "QQ", v -> presenter.loginWithQQ()));
        normalRow.addView(button(context, "WeChat", v -> presenter.loginWithWeChat()));
        addView(normalRow);

        phoneRow = new LinearLayout(context);
        phoneRow.setOrientation(VERTICAL);
        phoneRow.setGravity(Gravity.CENTER_HORIZONTAL);
        phoneNumView = new TextView(context);
        phoneNumView.setTextSize(16);
        phoneNumView.setTextColor(0xFF222222);
        phoneRow.addView(phoneNumView);
        serviceNameView = new TextView(context);
        serviceNameView.setTextSize(11);
        serviceNameView.setTextColor(0xFF888888);
        phoneRow.addView(serviceNameView);
        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.CENTER);
        buttons.addView(button(context, ResourceUtil.getString(R.string.mobile_login_confirm),
                v -> presenter.startOneTapLogin()));
        buttons.addView(button(context, ResourceUtil.getString(R.string.personal_login_menu_title),
                v -> presenter.showPersonalLoginPopup()));
        phoneRow.addView(buttons);
        addView(phoneRow);

        // Both rows were added as visible, so this hides the phone row until a caller switches
        // styles.
        setViewType(Style.NORMAL);
    }

    private static TextView button(Context context, String text, View.OnClickListener listener) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextSize(14);
        button.setTextColor(0xFF222222);
        button.setGravity(Gravity.CENTER);
        // The 12dp padding is converted by screen density, e.g. density 2.0 gives 24px left and
        // right and 12px top and bottom, since pad / 2 uses integer division.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        button.setPadding(pad, pad / 2, pad, pad / 2);
        button.setOnClickListener(listener);
        return button;
    }

    @Override
    public void setPresenter(AddMorePageData presenter) {
        // The presenter must be non-null: it is used at once, and setting it counts as the card
        // becoming visible, so onPageVisible fires on every call.
        this.presenter = presenter;
        presenter.onPageVisible();
    }

    @Override
    public void setViewType(Style style) {
        // A null style matches neither constant, which hides both rows.
        normalRow.setVisibility(style == Style.NORMAL ? VISIBLE : GONE);
        phoneRow.setVisibility(style == Style.PHONE_NUMBER ? VISIBLE : GONE);
    }

    @Override
    public void setMaskPhoneNum(String maskPhoneNum) {
        // Set as given, with no masking done here, so the caller passes a number that is already
        // masked.
        phoneNumView.setText(maskPhoneNum);
    }

    @Override
    public void setPhoneServiceName(String serviceName) {
        serviceNameView.setText(serviceName);
    }
}
