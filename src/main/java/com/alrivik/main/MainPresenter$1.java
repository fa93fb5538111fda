/*
 * Runs when the main presenter is destroyed. It measures the core HTTP cache directory and reports
 * its size with the cached device mode. It deletes the directory when the size exceeds a threshold
 * read from CDParamsService.
 */
package com.alrivik.main;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.business.stat.StatDef;
import com.alrivik.business.us.cd.CDParamsService;
import com.alrivik.config.PathConfig;

import fileutil.FileSizeFormatter;

import java.util.HashMap;

class MainPresenter$1 implements Runnable {
    final MainPresenter presenter;

    MainPresenter$1(MainPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        long fileSize = (long) (FileSizeFormatter.getDirectorySize(PathConfig.getUCMobileCoreHttpCache(), 10L));
        HashMap<String, String> hashMap = StatAgent.buildParams("mode", String.valueOf(MainPresenter.getCachedMode(presenter)), "size", String.valueOf(fileSize));
        StatAgent.onEvent(StatDef.Priority.IMPORTANT, "destory", "ucm_http_cache", hashMap);
        // The default threshold is 100 MB, that is 104857600 bytes, and a configured 0 turns
        // cleaning off. Against the default, a 150 MB cache is reported and deleted, while a 90 MB
        // cache is only reported.
        long version = CDParamsService.getInstance().getLong("destory_clean_httpcache_size", (long) (100 * 1024 * 1024));
        if (version == 0) {
            return;
        }
        if (fileSize > version) {
            hashMap = StatAgent.buildParams("mode", String.valueOf(MainPresenter.getCachedMode(presenter)));
            StatAgent.onEvent(StatDef.Priority.IMPORTANT, "destory", "clean_http_cache", hashMap);
            FileSizeFormatter.deleteFile(PathConfig.getUCMobileCoreHttpCache());
        }
    }
}
