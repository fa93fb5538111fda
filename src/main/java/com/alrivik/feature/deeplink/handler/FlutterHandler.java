/*
 * Request matcher that claims every request: it sends the message to open the Flutter app with the
 * request's source and always returns true.
 */
package com.alrivik.feature.deeplink.handler;

import com.ucweb.common.util.msg.MessageDef;

import app.request.AdRequestParams;
import app.request.RequestMatcher;
import messaging.MessageBus;

/**
 * 跳转Flutter应用
 */
public class FlutterHandler implements RequestMatcher {

    @Override
    public boolean matches(AdRequestParams params) {
        MessageBus.getInstance().sendMessage(MessageDef.MSG_OPEN_FLUTTER_APP, 0, 0, params.getSource());
        return true;
    }
}
