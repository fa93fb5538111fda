package com.alrivik.startup.task;

import com.bririlin.launcher.task.StartUpTask;
import amap.AMapFeatureDownloader;

public class InitAMapFeatureDownloadTask extends StartUpTask {
    private static final String TAG = "InitAMapFeatureDownloadTask";

    public InitAMapFeatureDownloadTask(int typeBit) {
        super(typeBit, TAG);
    }

    @Override
    public Void execute() {
        AMapFeatureDownloader downloader = new AMapFeatureDownloader();
        downloader.download(null, true);
        return null;
    }
}
