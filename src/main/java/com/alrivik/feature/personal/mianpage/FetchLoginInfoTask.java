package com.alrivik.feature.personal.mianpage;

import com.uc.base.net.unet.quick.Http;
import com.alrivik.feature.account.AccountManager;
import com.ucweb.common.util.network.URLUtil;

import urlsign.UrlSigner;

public final class FetchLoginInfoTask implements Runnable {
    public final AccountSettingPresenter presenter;

    @Override
    public final void run() {
        AccountSettingPresenter presenter = this.presenter;
        try {
            Http.get(URLUtil.addParam(UrlSigner.sign("",
                    false, false), "", AccountManager.getInstance().getServiceTicket(), true))
                    .callback(new LoginInfoCallback(presenter)).enqueue();
        } catch (Exception e) {
        }
    }

    public FetchLoginInfoTask(AccountSettingPresenter accountSettingPresenter) {
        this.presenter = accountSettingPresenter;
    }
}
