package com.alrivik.feature.account;

import com.uc.base.account.service.account.login.AccountLoginListener;

/**
 * 空实现
 */
class EmptyAccountLoginListener implements AccountLoginListener {
}
