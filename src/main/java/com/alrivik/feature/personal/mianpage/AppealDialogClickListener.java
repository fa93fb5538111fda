package com.alrivik.feature.personal.mianpage;

import com.uc.sdk.cms.CMSService;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.personal.login.LoginStatReporter;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.ucweb.common.util.msg.MessageDef;

import java.util.HashMap;

import cms.CmsConfig;
import urlsign.UrlSigner;
import messaging.MessageBus;

import com.alrivik.ui.prodialog.ActionDialog;

public final class AppealDialogClickListener implements ActionDialog.DialogActionListener {
    public final AccountSettingPresenter presenter;

    public AppealDialogClickListener(AccountSettingPresenter presenter) {
        this.presenter = presenter;
    }

    @Override // com.alrivik.ui.prodialog.ActionDialog.DialogActionListener
    public final void onDialogAction(int identifier) {
        if (identifier == 10) {
            this.presenter.showAccountAppeal();
        } else if (identifier == 11) {
            WebWindowParams params = new WebWindowParams();
            params.openType = WebWindowParams.OPEN_TYPE_NEW_WINDOW;
            params.url = UrlSigner.sign(CMSService.getInstance()
                    .getParamConfig("cms_account_appeal_page_url",
                    "https://appeal.browser.example?back_icon_display=false "), false, false);
            params.isFullScreen = true;
            MessageBus.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, params);
            StatAgent.trackClick(AccountSafeStats.moreAppealStat);
        } else if (identifier == 12) {
            WebWindowParams params = new WebWindowParams();
            params.url = CmsConfig.getString("cms_qkaccount_appeal",
                    "https://support.browser.example/xcustomer/index?instance=kk_wpdld&uc_param_str=einibicppfmivefrlantcunwsssvjbktchnnsndddsut#/SecondaryPage?mainIndex=1&provenance=questionCategory");
            params.openType = WebWindowParams.OPEN_TYPE_NEW_WINDOW;
            params.isFullScreen = true;
            MessageBus.getInstance().postMessage(MessageDef.LOAD_URL, 0, 0, params);
            StatAgent.trackEvent(LoginStatReporter.CUSTOMER_SERVICE_APPEAL_CLICK, new HashMap<>());
        }
    }
}
