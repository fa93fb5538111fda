package com.alrivik.feature.account.alipay;

class LoginAliPayHelper$1 implements Runnable {
    final LoginAliPayHelper helper;

    LoginAliPayHelper$1(LoginAliPayHelper this$0) {
        this.helper = this$0;
    }

    /**
     * Posted by onForegroundStateChanged after the configured delay in seconds.
     */
    @Override
    public void run() {
        // Nothing is done once the delay has elapsed.
    }
}
