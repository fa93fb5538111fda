package com.alrivik.feature.personal.mianpage;

import com.ucweb.common.util.msg.MessageDef;

import messaging.MessageBus;

public final class LiveAnchorInstallTask implements Runnable {
    public final boolean installLive;
    public final AccountSettingPresenter presenter;

    @Override
    public final void run() {
        this.presenter.view.setSyncEnabled(this.installLive);
        if (this.installLive) {
            MessageBus.getInstance().sendMessage(MessageDef.MSG_INSTALL_LIVE_ANCHOR_MODULE);
        }
    }

    public LiveAnchorInstallTask(AccountSettingPresenter accountSettingPresenter, boolean z) {
        this.presenter = accountSettingPresenter;
        this.installLive = z;
    }
}
