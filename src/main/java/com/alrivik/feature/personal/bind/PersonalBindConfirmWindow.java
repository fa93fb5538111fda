/*
 * Shows a window that asks the user to confirm binding the two apps described by a
 * BindConfirmInfo. The constructor inflates the layout, binds the views, fills both descriptions
 * with the two app names and applies theme colors and icons. Confirming needs a presenter set
 * through setPresenter: it posts the info's bind type and extra on MessageBus, marks the flow as
 * not cancelled and closes the window. If the window detaches while the flow is still pending and
 * a presenter is set, a bind-login cancel notification is broadcast instead. The presenter also
 * opens the agreement page.
 */
package com.alrivik.feature.personal.bind;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.uc.base.account.service.account.login.ThirdParyBean;
import com.uc.sdk.ulog.ULog;
import com.alrivik.business.us.cd.CDParamsService;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.RoundRectDrawable;
import com.alrivik.ui.widget.RoundRectStrokeDrawable;
import com.ucweb.common.util.msg.NotificationDef;

import util.DimenUtil;

import messaging.MessageBus;
import messaging.NotificationCenter;

import locator.BaseView;
import mvp.Presenter;

import urlloader.LoadUrlAction;

public class PersonalBindConfirmWindow extends AbsWindow implements BaseView, View.OnClickListener {

    private View rootView;

    private ImageView backButton;

    private TextView titleView;

    private ImageView firstAppIcon;

    private ImageView flagIcon;

    private ImageView secondAppIcon;

    private TextView firstDescription;

    private TextView secondDescription;

    private TextView confirmButton;

    private TextView agreementTip;

    private TextView agreementLink;

    private BindConfirmInfo confirmInfo;

    /**
     * Set only through setPresenter; while it is null, both confirm and the agreement link only
     * log.
     */
    private LoadUrlAction presenter;

    /**
     * Stays true until a confirm is sent; onWindowStateChange reads it on detach to decide whether
     * to broadcast a cancel.
     */
    private boolean cancelPending = true;

    public PersonalBindConfirmWindow(Context context, BindConfirmInfo info) {
        super(context);
        setWindowNickName("PersonalBindConfirmWindow");
        confirmInfo = info;
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.personal_bind_confirm_window, this, false);
        addLayer(rootView);
        backButton = rootView.findViewById(R.id.personal_bind_confirm_back);
        backButton.setOnClickListener(this);
        titleView = rootView.findViewById(R.id.personal_bind_confirm_title);
        firstAppIcon = rootView.findViewById(R.id.personal_bind_confirm_app1);
        flagIcon = rootView.findViewById(R.id.personal_bind_confirm_flag);
        secondAppIcon = rootView.findViewById(R.id.personal_bind_confirm_app2);
        firstDescription = rootView.findViewById(R.id.personal_bind_confirm_des1);
        // The format string receives the first app's name and then the second's, so swapping the
        // apps in BindConfirmInfo swaps them in the text.
        firstDescription.setText(
                String.format(ResourceUtil.getString(R.string.bind_confirm_des1),
                        info.getFirstApp().getAppName(), info.getSecondApp().getAppName())
        );
        secondDescription = rootView.findViewById(R.id.personal_bind_confirm_des2);
        secondDescription.setText(
                String.format(ResourceUtil.getString(R.string.bind_confirm_des2),
                        info.getFirstApp().getAppName(), info.getSecondApp().getAppName())
        );
        confirmButton = rootView.findViewById(R.id.personal_bind_confirm_btn);
        confirmButton.setOnClickListener(this);
        agreementTip = rootView.findViewById(R.id.personal_bind_agreement_tip);
        agreementLink = rootView.findViewById(R.id.personal_bind_agreement_content);
        agreementLink.setOnClickListener(this);
        // Theme styling must run after all the lookups above, since onThemeChanged dereferences
        // each of these views.
        onThemeChanged();
        // Runs the confirm path once during construction; it sends and closes only if a presenter
        // is already set at this point.
        onConfirm();
    }

    /**
     * Does nothing when no UI callbacks are attached; otherwise it hands the exit, with or without
     * animation, to those callbacks.
     */
    private void exitWindow(boolean withAnimation) {
        ULog.i("PersonalBindConfirmWindow", "callQuit");
        if (getUICallbacks() != null) {
            ULog.i("PersonalBindConfirmWindow", "onWindowExitEvent: withAnimation = " + withAnimation);
            getUICallbacks().onWindowExitEvent(withAnimation);
        }
    }

    private void onConfirm() {
        ULog.i("PersonalBindConfirmWindow", "onClickConfirm");
        if (presenter != null) {
            ULog.i("PersonalBindConfirmWindow", "Presenter.onConfirm()");
            BindConfirmInfo confirmInfo = this.confirmInfo;
            // The bind type serves as the message id, with both int arguments 0 and the extra
            // object as the payload.
            MessageBus.getInstance().sendMessage(confirmInfo.getBindType(), 0, 0, confirmInfo.getExtra());
            // Cleared before exiting so that a detach after this confirm does not also send the
            // cancel notification.
            cancelPending = false;
            exitWindow(false);
        }
    }

    private String getAgreementPageUrl() {
        // A null or empty configured URL falls back to the remote parameter, with the built-in
        // address as that lookup's default.
        if (TextUtils.isEmpty(confirmInfo.getAgreementUrl())) {
            ULog.i("PersonalBindConfirmWindow", "getAgreementPageUrl: default");
            return CDParamsService.getInstance().getParamValue("bind_taobao_agreement_url",
                    "https://terms.example/legal-agreement/bind_agreement.html");
        } else {
            ULog.i("PersonalBindConfirmWindow", "getAgreementPageUrl: config");
            return confirmInfo.getAgreementUrl();
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.personal_bind_confirm_back) {
            // Back exits with animation but leaves cancelPending true, so a detach afterwards can
            // still report a cancel.
            exitWindow(true);
        } else if (viewId == R.id.personal_bind_confirm_btn) {
            onConfirm();
        } else if (viewId == R.id.personal_bind_agreement_content) {
            ULog.i("PersonalBindConfirmWindow", "onClickJumpAgreementPage");
            if (presenter != null) {
                ULog.i("PersonalBindConfirmWindow", "Presenter.onJumpAgreementPage()");
                presenter.loadUrl(getAgreementPageUrl());
            }
        }
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        // The confirm button's rounding comes from a dimension resource, while both app tiles use
        // a fixed 30 dp radius.
        int radiusPx = (int) ResourceUtil.getDimension(R.dimen.icon_login_third_part_radius);
        rootView.setBackgroundColor(ResourceUtil.getColor("default_background_white"));
        backButton.setImageDrawable(ResourceUtil.getDrawable("back.svg"));
        titleView.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
        flagIcon.setImageDrawable(ResourceUtil.getDrawable("bind.svg"));
        BindConfirmInfo confirmInfo = this.confirmInfo;
        RoundRectDrawable firstAppDrawable = new RoundRectDrawable(DimenUtil.dp(30),
                ResourceUtil.getColor(confirmInfo.getFirstApp().getAppColor()));
        firstAppIcon.setBackgroundDrawable(firstAppDrawable);
        firstAppIcon.setImageDrawable(ResourceUtil.getDrawable(confirmInfo.getFirstApp().getAppIcon()));
        Drawable secondAppDrawable;
        Drawable secondAppIconDrawable;
        // Only the BindApp compared here, when shown as second app, gets a stroked tile. In dark
        // mode it uses the app's own color with a 1 dp stroke and an icon from getDrawable. In
        // light mode it uses a white fill with zero stroke width and loads the icon as a PNG.
        if (confirmInfo.getSecondApp() == BindConfirmInfo.BindApp.QUARK) {
            if (ResourceUtil.isDarkMode()) {
                secondAppDrawable = new RoundRectStrokeDrawable(DimenUtil.dp(30),
                        ResourceUtil.getColor(confirmInfo.getSecondApp().getAppColor()),
                        ResourceUtil.getDpValue(1), -1250068);
                secondAppIconDrawable = ResourceUtil.getDrawable(confirmInfo.getSecondApp().getAppIcon());
            } else {
                secondAppDrawable = new RoundRectStrokeDrawable(DimenUtil.dp(30),
                        Color.WHITE, 0, -1250068);
                secondAppIconDrawable = ResourceUtil.getPngDrawable(confirmInfo.getSecondApp().getAppIcon());
            }
        } else {
            secondAppDrawable = new RoundRectDrawable(DimenUtil.dp(30),
                    ResourceUtil.getColor(confirmInfo.getSecondApp().getAppColor()));
            secondAppIconDrawable = ResourceUtil.getDrawable(confirmInfo.getSecondApp().getAppIcon());
        }
        secondAppIcon.setBackgroundDrawable(secondAppDrawable);
        secondAppIcon.setImageDrawable(secondAppIconDrawable);
        firstDescription.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
        secondDescription.setTextColor(ResourceUtil.getColor("default_commentstext_gray"));
        // The confirm button is filled with the first app's color so it matches that app's tile.
        RoundRectDrawable confirmDrawable = new RoundRectDrawable(radiusPx,
                ResourceUtil.getColor(confirmInfo.getFirstApp().getAppColor()));
        confirmButton.setBackgroundDrawable(confirmDrawable);
        agreementTip.setTextColor(ResourceUtil.getColor("default_commentstext_gray"));
        agreementLink.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
    }

    @Override
    protected void onWindowStateChange(byte windowState) {
        super.onWindowStateChange(windowState);
        // 13: window detached
        if (windowState == 13) {
            ULog.i("PersonalBindConfirmWindow", "onWindowStateChange: STATE_ON_DETACH");
            // A cancel is broadcast only if a presenter exists and no confirm has cleared
            // cancelPending. The notification carries a fixed ThirdParyBean constant whatever apps
            // this window shows.
            if (presenter != null && cancelPending) {
                ULog.i("PersonalBindConfirmWindow", "Presenter.onCancel()");
                NotificationCenter.getInstance().sendNotification(NotificationDef.ACCOUNT_BIND_LOGIN_CANCEL, 0, 0, ThirdParyBean.TAOBAO);
            }
        }
    }

    @Override
    public void setPresenter(Presenter presenter) {
        // The presenter must implement LoadUrlAction; any other type throws a ClassCastException
        // here.
        this.presenter = (LoadUrlAction) presenter;
    }
}
