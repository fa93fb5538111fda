package com.alrivik.feature.account;

/**
 * The "go on" action of the cooling-off dialog for a mobile bind by SMS code: the bind is sent
 * again without the cooling-off filter and without forcing.
 */
final class BatchScanAutoTestAction implements Runnable {
    private final AccountManager manager;
    private final String mobile;
    private final String smsCode;
    private final boolean profileComplete;

    BatchScanAutoTestAction(AccountManager manager, String mobile, String smsCode, boolean profileComplete) {
        this.manager = manager;
        this.mobile = mobile;
        this.smsCode = smsCode;
        this.profileComplete = profileComplete;
    }

    @Override
    public void run() {
        manager.bindMobilePhoneBySmsCode(mobile, smsCode, Boolean.FALSE, Boolean.FALSE, profileComplete);
    }
}
