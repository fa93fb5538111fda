package com.alrivik.feature.personal.mianpage;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.ucweb.common.util.thread.ThreadManager;

public final class NicknameUpdateCallback implements ValueCallback {
    public final NickNamePresenter presenter;

    @Override // android.webkit.ValueCallback
    public final void onReceiveValue(Object arg) {
        String str = (String) arg;
        NickNamePresenter nickNamePresenter = this.presenter;
        if (!TextUtils.isEmpty(str)) {
            ThreadManager.runOnUiThread(() -> NickNamePresenter.updateNickName(nickNamePresenter, str));
        }
    }

    public NicknameUpdateCallback(NickNamePresenter nickNamePresenter) {
        this.presenter = nickNamePresenter;
    }
}
