/*
 * Reloads the activity's web view from its web parameters' URL once a web request completes.
 */
package com.sina.weibo.sdk.web;

import webrequest.WebRequest;

class ReloadOnCompleteListener implements WebRequest.CompleteListener {
    final WeiboSdkWebActivity activity;

    ReloadOnCompleteListener(WeiboSdkWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(String string) {
        // The completion string is ignored.
        this.activity.webView.loadUrl(this.activity.webParam.getUrl());
    }
}
