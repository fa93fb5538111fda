/*
 * A prompt row showing a circle notice. bindNotice stores the circle id and deep link, and sets
 * the notice logo and title. A tap opens the deep link and tracks a notice click, but only when
 * the link is not empty.
 */
package com.norveza.platform.community.quark.circle.detail.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.norveza.platform.community.quark.circle.detail.repository.CircleNoticeInfo;
import com.norveza.platform.framework.api.router.RouterApi;

import java.util.HashMap;

import app.service.api.EventService;
import locator.ServiceLocator;

public class CircleDetailNoticeWidget extends CircleDetailPromptWidget {

    private String circleId;
    /**
     * Starts as an empty string, so a tap before bind does nothing.
     */
    private String deepLink = "";

    public CircleDetailNoticeWidget(Context context) {
        this(context, null);
    }

    public CircleDetailNoticeWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onPromptClick() {
        // A null or empty link skips both the navigation and the click event.
        if (!TextUtils.isEmpty(deepLink)) {
            ServiceLocator.getApi(RouterApi.class).openScheme(deepLink);
            HashMap<String, String> map = new HashMap<>();
            map.put("circle_id", circleId);
            ServiceLocator.getService(EventService.class).trackClick("page_circle", "page_circle", "notice_clk", map);
        }
    }

    public void bindNotice(String circleId, @NonNull CircleNoticeInfo noticeInfo) {
        this.circleId = circleId;
        deepLink = noticeInfo.getDeepLink();
        logoView.setImageResource(R.drawable.novel_circle_detail_notice_logo);
        contentView.setText(noticeInfo.getNoticeTitle());
    }
}
