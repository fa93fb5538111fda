package com.alrivik.feature.gaokao;

import android.content.Context;
import android.graphics.Color;

import com.uc.compass.page.singlepage.UIMsg;
import com.alrivik.feature.compass.adapter.CompassCustomPageFactory;
import com.alrivik.feature.compass.adapter.ConsumeLongClickListener;
import com.alrivik.feature.webwindow.webview.WebViewFactory;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;

import java.util.Map;

/**
 * The custom page of the college-entrance-exam ("gaokao") AI chat (scene "ai_gaokao_chat"): the
 * chat's web page in a web view of its own. Back first goes back in the page's history, then
 * returns to the first page of the container.
 */
public class GaokaoChatPage extends CompassCustomPageFactory.BaseCustomPage {

    private final WebViewWrapper webWrapper;

    public GaokaoChatPage(Context context, String scene, String url, Map<String, Object> params, UIMsg.Command command) {
        super(context, scene, url, params, command);
        webWrapper = WebViewFactory.create(context, true, hashCode());
        webWrapper.setCoreViewBackgroundColor(Color.TRANSPARENT);
        webWrapper.setLongClickListener(new ConsumeLongClickListener());
        webWrapper.getWebViewSetting().setSupportZoom(false);
        webWrapper.setVerticalScrollBarEnabled(false);
        webWrapper.setHorizontalScrollBarEnabled(false);
        webWrapper.setDefaultInjectJsEnable(true);
        // -1 is MATCH_PARENT for both width and height.
        contentView.addView(webWrapper, -1, -1);
        setBackEnabled(true);
        webWrapper.loadUrl(url);
    }

    @Override
    public void onHandleBackEvent() {
        if (webWrapper.canGoBack()) {
            webWrapper.goBack();
        } else {
            navigateToIndex(0, true, null);
        }
    }

    @Override
    public void onResume() {
        webWrapper.onResume();
    }

    @Override
    public void onPause() {
        webWrapper.onPause();
    }

    @Override
    public void onDestroy() {
        webWrapper.destroy();
    }
}
