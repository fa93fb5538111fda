/*
 * Receives the AccountInfo that onAccountLoaded's third-party profile requests hand back, and
 * ignores it.
 */
package com.alrivik.feature.personal.mianpage;

import android.webkit.ValueCallback;

import account.AccountInfo;

public final class PersonalAccountInfoHandler implements ValueCallback<AccountInfo> {
    public PersonalAccountInfoHandler() {
    }

    @Override
    public final void onReceiveValue(AccountInfo accountInfo) {
        // 结果无需处理
    }
}
