/*
 * A clickable text span that opens its url in a new web window through the message bus when
 * tapped, then reports true to an optional callback; it is drawn as link text with no underline.
 */
package com.alrivik.feature.quarkai;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;

import com.alrivik.feature.webwindow.WebWindowParams;
import com.ucweb.common.util.msg.MessageDef;

import message.MessageBus;

public class AgreementLinkSpan extends ClickableSpan {
    final String url;
    final ValueCallback resultCallback;

    AgreementLinkSpan(String url, ValueCallback resultCallback) {
        super();
        this.url = url;
        this.resultCallback = resultCallback;
    }

    @Override
    public void onClick(@NonNull View view) {
        // 处理超链接点击事件
        WebWindowParams params = new WebWindowParams();
        // Opening is left to whatever handles LOAD_URL, and the callback fires as soon as
        // sendMessage returns rather than after any page has loaded.
        params.url = url;
        params.openType = WebWindowParams.OPEN_TYPE_NEW_WINDOW;
        params.urlFrom = WebWindowParams.URL_FROM_LINK;
        MessageBus.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, params);
        if (resultCallback  != null) {
            resultCallback.onReceiveValue(true);
        }
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        // super applies ClickableSpan's link color and underline first; only the underline is then
        // turned off.
        super.updateDrawState(ds);
        // 设置文本样式，不显示下划线
        ds.setUnderlineText(false);
    }
}
