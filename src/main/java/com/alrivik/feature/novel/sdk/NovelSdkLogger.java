/*
 * Reader SDK logger that NovelSdkLoader installs during setup. Only error messages reach ULog,
 * while debug, info and report calls are discarded.
 */
package com.alrivik.feature.novel.sdk;

import com.uc.sdk.ulog.ULog;

import java.util.Map;

import readerlog.ReaderLogger;

/**
 * 日志实现
 */
public class NovelSdkLogger implements ReaderLogger {

    @Override
    public void d(String tag, String msg) {
    }

    @Override
    public void i(String tag, String msg) {
    }

    @Override
    public void e(String tag, String msg) {
        ULog.e(tag, msg);
    }

    @Override
    public void report(String logTag, String message, Map<String, String> map, Throwable throwable) {
    }
}
