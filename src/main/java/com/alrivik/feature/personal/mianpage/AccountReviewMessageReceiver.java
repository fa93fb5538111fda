package com.alrivik.feature.personal.mianpage;

import com.uc.sdk.ulog.ULog;
import com.ucweb.common.util.msg.NotificationDef;

import notification.NotificationReceiver;

public final class AccountReviewMessageReceiver implements NotificationReceiver {
    public final PersonalSettingPresenter presenter;

    @Override // notification.NotificationReceiver
    public final void onNotify(int i, Object obj) {
        boolean z = NotificationDef.ACCOUNT_USER_INFO_REVIEW_UPDATE == i;
        ULog.i("IMPersonalSettingPagePresenter", "receive account review message : " + z);
        if (z) {
            this.presenter.refreshAccountInfo();
        }
    }

    public AccountReviewMessageReceiver(PersonalSettingPresenter personalSettingPresenter) {
        this.presenter = personalSettingPresenter;
    }
}
