package com.alrivik.feature.webwindow.injection.jssdk.handler;

import com.alrivik.base.rxjava.RxDownloadHelper;

import java.io.File;

import async.AsyncResult;
import io.reactivex.Observable;

public final class DownloadApplyFunction implements functions.Function2<String, Observable<AsyncResult<File>>> {
    public final int val$cloudFlag;
    public final String val$name;
    public final String val$path;
    public final String val$url;

    public DownloadApplyFunction(int i, String str, String str2, String str3) {
        this.val$cloudFlag = i;
        this.val$path = str;
        this.val$name = str2;
        this.val$url = str3;
    }

    @Override // functions.Function2
    public final Observable<AsyncResult<File>> apply(String str) {
        int i = this.val$cloudFlag;
        String str2 = this.val$path;
        String str3 = this.val$name;
        return RxDownloadHelper.createDownload(i == 1, str, str2, str3, this.val$url, null);
    }
}
