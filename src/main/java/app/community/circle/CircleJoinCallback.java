/*
 * Handles the result of a join request by showing either a welcome dialog or an error toast. On
 * success it builds a CircleDetailEnterCircleTipsView with the user's nickname, the count and the
 * circle name, and shows it in a PlatformDialog. It then logs an exposure event and wires the
 * view's button to SignInClickListener, which closes that same dialog. Failures are only toasted,
 * and no outer listener receives the result.
 */
package app.community.circle;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.bririlin.browser.R;
import com.norveza.platform.community.quark.circle.detail.widgets.CircleDetailEnterCircleTipsView;
import com.norveza.platform.framework.api.AccountManagerApi;
import com.norveza.platform.widgets.dialog.PlatformDialog;

import java.util.HashMap;

import app.circle4.CircleCallbacks;
import locator.ServiceLocator;
import app.service.api.AdService;
import app.service.api.EventService;

public final class CircleJoinCallback implements CircleCallbacks.ResultListener {

    // 用于弹窗和提示的上下文
    public final Context context;
    /**
     * Count fed into the welcome text, which shows it plus one.
     */
    public final long mNum;
    public final String mName;
    public final int mType;

    public CircleJoinCallback(Context context, long mNum, String mName, int mType, String mCircleId) {
        this.context = context;
        this.mNum = mNum;
        this.mName = mName;
        this.mType = mType;
        this.mCircleId = mCircleId;
    }
    public final String mCircleId;

    @Override
    public final void onResult(boolean isSuccess, String errorCode, final String errorMsg) {
        Context context = this.context;

        if (isSuccess) {
            String enterNumRankText = context.getString(R.string.circle_enter_num_rank_text);
            CircleDetailEnterCircleTipsView enterCircleTipsView = new CircleDetailEnterCircleTipsView(context);
            enterCircleTipsView.setTitle("欢迎 " + ServiceLocator.find(AccountManagerApi.class).getNickname());
            // The format receives mNum + 1, so with mNum 41 the text is filled with 42 and the
            // circle name.
            enterCircleTipsView.setContent(String.format(enterNumRankText, this.mNum + 1, this.mName));
            String checkBtnText = context.getString(R.string.circle_checked_btn_text);
            // mType 1 swaps the button label for the earn-experience text; any other value keeps
            // the checked label.
            if (mType == 1) {
                checkBtnText = context.getString(R.string.circle_earn_experience_btn_text);
            }
            enterCircleTipsView.setButtonText(checkBtnText);
            enterCircleTipsView.playAnimation();
            PlatformDialog.Builder builder = new PlatformDialog.Builder(context);
            builder.setContentPadding(0);
            builder.setButtonStyle(0);
            builder.setCancelable(true);
            builder.setContentView(enterCircleTipsView);
            PlatformDialog dialog = builder.create();
            dialog.show();

            EventService eventService = ServiceLocator.get(EventService.class);
            HashMap<String, String> params = new HashMap<>();
            params.put("circle_id", this.mCircleId);
            eventService.trackExposure("page_circle", "page_circle"
                    , "page_circle_join_success_wnd_expose", params);

            // The dialog is handed to the listener so a button tap can dismiss it before routing;
            // without a button the dialog can still be closed by cancel.
            View tvButton = enterCircleTipsView.getTvButton();
            if (tvButton != null) {
                tvButton.setOnClickListener(new SignInClickListener(dialog, this.mCircleId));
            }
            return;
        }

        // Error code "1001" shows the auth toast and opens the login page. Other failures toast
        // errorMsg, or the generic join-failed text when errorMsg is empty.
        if (TextUtils.equals(errorCode, "1001")) {
            ServiceLocator.find(AdService.class).showToast(context.getString(R.string.enter_square_auth_toast));
            ServiceLocator.find(AccountManagerApi.class).showLoginPage(context, null);
        } else {
            String finalMessage = TextUtils.isEmpty(errorMsg) ? context.getString(R.string.circle_enter_failed) : errorMsg;
            ServiceLocator.find(AdService.class).showToast(finalMessage);
        }
    }
}
