/*
 * Inflates the bind-confirm layout into a new row of a BaseProDialog and routes the back, confirm
 * and agreement views to one click handler. It colours every view in onThemeChange, which the
 * constructor calls once. The confirm message, the agreement page and the cancel notification all
 * require a presenter, which setPresenter supplies. Until it is set, confirm does nothing, the
 * link opens nothing and closing sends no cancel. cancelPending ensures the cancel notification
 * goes out at most once and never after a confirm.
 */
package bindconfirm;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.uc.base.account.service.account.login.ThirdParyBean;
import com.uc.sdk.ulog.ULog;
import com.alrivik.business.us.cd.CDParamsService;
import com.alrivik.feature.personal.bind.BindConfirmInfo;
import com.alrivik.ui.prodialog.BaseProDialog;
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

/**
 * The dialog form of {@link com.alrivik.feature.personal.bind.PersonalBindConfirmWindow}: the
 * two apps side by side for a bind confirmation, on the same layout. Confirming posts the bind
 * type as a message; closing without confirming sends the cancel notification.
 */
public class BindConfirmDialog extends BaseProDialog implements BaseView, View.OnClickListener {

    private final View rootView;
    private final ImageView backButton;
    private final TextView titleView;
    private final ImageView firstAppIcon;
    private final ImageView flagIcon;
    private final ImageView secondAppIcon;
    private final TextView firstDescription;
    private final TextView secondDescription;
    private final TextView confirmButton;
    private final TextView agreementTip;
    private final TextView agreementLink;
    private final BindConfirmInfo confirmInfo;
    /**
     * Set only by setPresenter. Every action in this class checks it for null first.
     */
    private LoadUrlAction presenter;

    /** Stays true until the bind is confirmed; read when the dialog goes away. */
    private boolean cancelPending = true;

    public BindConfirmDialog(Context context, BindConfirmInfo info) {
        super(context);
        confirmInfo = info;
        // With attachToRoot false, inflate only borrows the current row for layout parameters and
        // returns the layout root. The next line adds that root, full width, to a new row.
        rootView = getLayoutInflater().inflate(R.layout.personal_bind_confirm_window, getCurrentRow(), false);
        addNewRow().addView(rootView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        backButton = rootView.findViewById(R.id.personal_bind_confirm_back);
        backButton.setOnClickListener(this);
        titleView = rootView.findViewById(R.id.personal_bind_confirm_title);
        firstAppIcon = rootView.findViewById(R.id.personal_bind_confirm_app1);
        flagIcon = rootView.findViewById(R.id.personal_bind_confirm_flag);
        secondAppIcon = rootView.findViewById(R.id.personal_bind_confirm_app2);
        firstDescription = rootView.findViewById(R.id.personal_bind_confirm_des1);
        // Both descriptions pass the first app's name and then the second app's name as the two
        // format arguments.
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
        // This call comes after every view field is assigned, because onThemeChange touches all of
        // them.
        onThemeChange();
    }

    private void onConfirm() {
        ULog.i("BindConfirmDialog", "onClickConfirm");
        if (presenter != null) {
            MessageBus.getInstance().sendMessage(confirmInfo.getBindType(), 0, 0, confirmInfo.getExtra());
            // The flag is cleared before dismiss runs, so dismiss sees a confirmed bind and sends
            // no cancel notification. Swapping these two lines would send a cancel after every
            // confirm.
            cancelPending = false;
            dismiss();
        }
    }

    private String getAgreementPageUrl() {
        // TextUtils.isEmpty treats null and an empty string alike. In either case the URL comes
        // from the remote parameter, or from its built-in default.
        if (TextUtils.isEmpty(confirmInfo.getAgreementUrl())) {
            return CDParamsService.getInstance().getParamValue("bind_taobao_agreement_url",
                    "https://terms.example/legal-agreement/bind_agreement.html");
        }
        return confirmInfo.getAgreementUrl();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.personal_bind_confirm_back) {
            // Back only dismisses the dialog. That sends the cancel notification when a presenter
            // is set and no confirm happened.
            dismiss();
        } else if (viewId == R.id.personal_bind_confirm_btn) {
            onConfirm();
        } else if (viewId == R.id.personal_bind_agreement_content) {
            if (presenter != null) {
                presenter.loadUrl(getAgreementPageUrl());
            }
        }
    }

    /** Closing without a confirmation sends the cancel notification, as the window does on detach. */
    @Override
    public void dismiss() {
        // The flag is cleared before the notification is sent, so a second dismiss sends nothing.
        super.dismiss();
        if (presenter != null && cancelPending) {
            cancelPending = false;
            NotificationCenter.getInstance().sendNotification(NotificationDef.ACCOUNT_BIND_LOGIN_CANCEL, 0, 0, ThirdParyBean.TAOBAO);
        }
    }

    @Override
    public void onThemeChange() {
        super.onThemeChange();
        // This radius is used only for the confirm button. The app icons use a fixed 30dp.
        int radiusPx = (int) ResourceUtil.getDimension(R.dimen.icon_login_third_part_radius);
        rootView.setBackgroundColor(ResourceUtil.getColor("default_background_white"));
        backButton.setImageDrawable(ResourceUtil.getDrawable("back.svg"));
        titleView.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
        flagIcon.setImageDrawable(ResourceUtil.getDrawable("bind.svg"));
        RoundRectDrawable firstAppDrawable = new RoundRectDrawable(DimenUtil.dp(30),
                ResourceUtil.getColor(confirmInfo.getFirstApp().getAppColor()));
        firstAppIcon.setBackgroundDrawable(firstAppDrawable);
        firstAppIcon.setImageDrawable(ResourceUtil.getDrawable(confirmInfo.getFirstApp().getAppIcon()));
        Drawable secondAppDrawable;
        Drawable secondAppIconDrawable;
        // For QUARK, dark mode fills the icon with the app colour, draws a 1dp stroke and uses the
        // normal drawable. Light mode uses a white fill, a zero stroke width and the PNG drawable.
        // Both use the same stroke colour.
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
            // Every other second app gets a plain rounded rectangle in its own colour.
            secondAppDrawable = new RoundRectDrawable(DimenUtil.dp(30),
                    ResourceUtil.getColor(confirmInfo.getSecondApp().getAppColor()));
            secondAppIconDrawable = ResourceUtil.getDrawable(confirmInfo.getSecondApp().getAppIcon());
        }
        secondAppIcon.setBackgroundDrawable(secondAppDrawable);
        secondAppIcon.setImageDrawable(secondAppIconDrawable);
        firstDescription.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
        secondDescription.setTextColor(ResourceUtil.getColor("default_commentstext_gray"));
        // The confirm button takes the first app's colour.
        RoundRectDrawable confirmDrawable = new RoundRectDrawable(radiusPx,
                ResourceUtil.getColor(confirmInfo.getFirstApp().getAppColor()));
        confirmButton.setBackgroundDrawable(confirmDrawable);
        agreementTip.setTextColor(ResourceUtil.getColor("default_commentstext_gray"));
        agreementLink.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
    }

    @Override
    public void setPresenter(Presenter presenter) {
        // A presenter that is not a LoadUrlAction throws ClassCastException here.
        this.presenter = (LoadUrlAction) presenter;
    }
}
