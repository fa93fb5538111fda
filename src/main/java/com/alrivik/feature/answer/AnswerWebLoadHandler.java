/*
 * Opens the answer web page for a deep link by posting LOAD_URL with a WebWindowParams. Its url is
 * the configured answer_url_web value, or the built-in default when none is set. The link's own
 * parameters are ignored, and the link is always reported as handled.
 */
package com.alrivik.feature.answer;

import com.alrivik.business.us.cd.CDParamsService;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.ucweb.common.util.msg.MessageDef;

import app.deeplink.DeepLink;
import app.deeplink.DeepLinkHandler;

import messaging.MessageCenter;

public class AnswerWebLoadHandler implements DeepLinkHandler {
    @Override
    public boolean handle(DeepLink deepLink) {
        String shareUrl = CDParamsService.getInstance().getParamValue("answer_url_web", "https://answer.app.example/answer/?uc_param_str=dnntnwvepffrgibijbprsvdsdicheiniut&source=mini");
        WebWindowParams params = new WebWindowParams();
        params.url = shareUrl;
        MessageCenter.getInstance().sendMessageWithData(MessageDef.LOAD_URL, 0, 0, params);
        return true;
    }
}
