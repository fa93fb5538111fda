/*
 * Button action on the join-success dialog: closes the dialog, opens the page registered as
 * circle_sign_url with the circle id, then logs a sign-in click event.
 */
package app.community.circle;

import android.text.TextUtils;
import android.view.View;

import locator.ServiceLocator;
import app.service.api.EventService;
import com.norveza.platform.framework.api.router.RouterApi;
import com.norveza.platform.widgets.dialog.PlatformDialog;

import java.util.HashMap;

/**
 * 签到点击监听器
 * <p>
 * 功能：点击监听、跳转到签到页面、上报埋点
 * 包含关闭弹窗、跳转到签到 URL 和埋点
 */
public final class SignInClickListener implements View.OnClickListener {
    /**
     * Dialog created by CircleJoinCallback; every tap dismisses it before routing.
     */
    public final PlatformDialog dialog;
    public final String circleId;

    public SignInClickListener(PlatformDialog dialog, String circleId) {
        this.dialog = dialog;
        this.circleId = circleId;
    }

    @Override
    public final void onClick(View v) {
        this.dialog.dismiss();
        RouterApi router = ServiceLocator.get(RouterApi.class);
        String id = circleId;

        HashMap<String, Object> map = new HashMap<>();
        // A null or empty circleId is routed as "", but the tracking map below still receives the
        // raw value, which may be null.
        if (TextUtils.isEmpty(id)) {
            id = "";
        }
        map.put("circleId", id);
        router.openPage("circle_sign_url", map);

        EventService eventService = ServiceLocator.get(EventService.class);
        HashMap<String, String> params = new HashMap<>();
        params.put("circle_id", circleId);

        eventService.trackClick(
                "page_circle",
                "page_circle",
                "page_circle_join_success_wnd_signin_clk",
                params
        );
    }
}
