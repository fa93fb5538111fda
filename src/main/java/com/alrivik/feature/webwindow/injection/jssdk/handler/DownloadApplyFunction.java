/*
 * Step for an Rx chain that maps an input string to a download Observable, using the path, name
 * and url fixed at construction.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import com.alrivik.base.rxjava.RxDownloadHelper;

import java.io.File;

import async.AsyncResult;
import io.reactivex.Observable;

public final class DownloadApplyFunction implements functions.Function2<String, Observable<AsyncResult<File>>> {
    public final int cloudFlag;
    public final String name;
    public final String path;
    public final String url;

    public DownloadApplyFunction(int cloudFlag, String path, String name, String url) {
        this.cloudFlag = cloudFlag;
        this.path = path;
        this.name = name;
        this.url = url;
    }

    @Override // functions.Function2
    public final Observable<AsyncResult<File>> apply(String str) {
        int i = this.cloudFlag;
        String str2 = this.path;
        String str3 = this.name;
        // Only a cloudFlag of exactly 1 turns on the first argument of createDownload; any other
        // value, such as 0 or 2, turns it off.
        return RxDownloadHelper.createDownload(i == 1, str, str2, str3, this.url, null);
    }
}
