/*
 * Opens the paper-edit feedback page in a web window. The address starts from the built-in default
 * and is replaced by the CMS value when that value is non-empty. It gets uid appended only for a
 * logged-in account and sn every time. The address is then signed by UrlSigner and sent on the
 * message bus as a LOAD_URL request.
 */
package com.alrivik.feature.study.edit;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.uc.sdk.cms.CMSService;
import com.alrivik.business.stat.StatUtils;
import com.alrivik.feature.account.CameraAccountManager;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.network.URLUtil;

import feedback.FeedbackConstants;
import messagebus.MessageBus;
import util.StringUtils2;
import urlparams.ReaderUrlParams;
import urlsign.UrlSigner;

public class FeedbackPageLauncher {
    private static transient ISurgeon $surgeonFlag;

    public static void openFeedbackPage() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[0]);
            return;
        }
        String feedbackUrl = FeedbackPageLauncher.feedbackUrl;
        String feedbackUrlFromCms = CMSService.getInstance().getParamConfig("sk_paper_edit_feedback_url", feedbackUrl);
        if (!StringUtils2.isEmpty(feedbackUrlFromCms)) {
            feedbackUrl = feedbackUrlFromCms;
        }

        CameraAccountManager.LoginState loginState = CameraAccountManager.getInstance().getLoginState();
        if (loginState == CameraAccountManager.LoginState.LOGGED) {
            String uid = CameraAccountManager.getInstance().getUid();
            feedbackUrl = URLUtil.addParam(feedbackUrl, "uid", uid, true);
        }
        String sn = StatUtils.getSn(false);
        feedbackUrl = URLUtil.addParam(feedbackUrl, "sn", sn, true);
        String url = UrlSigner.sign(feedbackUrl, false, false);
        WebWindowParams params = new WebWindowParams();
        // The signed address is passed as tabId, and the extra parameters are parsed from a fixed
        // option string.
        params.tabId = url;
        params.pageType = 1;
        params.extraParams = ReaderUrlParams.parse("OPT:BACK_BTN_STYLE@0|OPT:TOOLBAR_STYLE@0");
        MessageBus.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, params);
    }

    /**
     * The default address, used both as the CMS fallback and when the CMS value is empty.
     */
    private static final String feedbackUrl = FeedbackConstants.DEFAULT_URL;
}
