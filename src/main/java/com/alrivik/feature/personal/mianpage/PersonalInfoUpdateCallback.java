package com.alrivik.feature.personal.mianpage;

import android.webkit.ValueCallback;

import account.AccountInfo;

public final class PersonalInfoUpdateCallback implements ValueCallback<AccountInfo> {
    public final PersonalSettingPresenter presenter;

    @Override // android.webkit.ValueCallback
    public final void onReceiveValue(AccountInfo accountInfo) {
        this.presenter.refreshAvatar(accountInfo);
        this.presenter.refreshNickName(accountInfo);
        this.presenter.refreshPhone(accountInfo);
    }

    public PersonalInfoUpdateCallback(PersonalSettingPresenter personalSettingPresenter) {
        this.presenter = personalSettingPresenter;
    }
}
