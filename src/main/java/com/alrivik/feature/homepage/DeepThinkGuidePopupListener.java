/*
 * Handles guide popup events. A click opens a fixed web page by posting a LOAD_URL message
 * carrying WebWindowParams, then tells DeepThinkGuideHelper about the click; show and dismiss do
 * nothing.
 */
package com.alrivik.feature.homepage;

import android.view.View;

import com.alrivik.feature.homepage.widget.HomeDeepThinkGuidePopup;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.ucweb.common.util.msg.MessageDef;

import messagebus.MessageBus;

/**
 * 深度思考引导弹窗事件监听
 */
public class DeepThinkGuidePopupListener implements HomeDeepThinkGuidePopup.OnGuideListener {

    @Override
    public void onGuideClick(View anchorView) {
        WebWindowParams params = new WebWindowParams();
        params.url = "https://guide.example/apps/jrwzHyKac/routes/zN0y8yzZ6?uc_param_str=dsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmtkp&uc_biz_str=OPT%3ABACK_BTN_STYLE%400%7COPT%3ATOOLBAR_STYLE%400%7COPT%3AW_PAGE_REFRESH%400%7COPT%3ASAREA%400%7COPT%3AIMMERSIVE%401%7COPT%3ANIGHT_MODE_MASK%400%7COPT%3AW_ENTER_ANI%401%7COPT%3Aqk_long_clk%400%7Cqk_enable_gesture%3Afalse&webCompass=true&entry=guide";
        // The load message is sent before DeepThinkGuideHelper.onGuideClicked is called.
        MessageBus.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, params);
        DeepThinkGuideHelper.onGuideClicked();
    }

    @Override
    public void onPopupShow() {
    }

    @Override
    public void onPopupDismiss() {
    }
}
