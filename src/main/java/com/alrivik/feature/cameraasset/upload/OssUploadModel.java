package com.alrivik.feature.cameraasset.upload;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.alrivik.feature.study.shareexport.UploadItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import app.upload5.OssUploader;

/**
 * Uploads the pictures of export items that have a local file but no URL yet to the object store,
 * writing each returned URL back onto its item. The latch of {@link #upload()} opens when every
 * upload has ended; the callback then gets the items.
 */
public class OssUploadModel {
    private final List<UploadItem> items;
    private final ValueCallback<List<UploadItem>> onFinished;

    public OssUploadModel(List<UploadItem> items, ValueCallback<List<UploadItem>> onFinished) {
        this.items = items != null ? items : new ArrayList<>();
        this.onFinished = onFinished;
    }

    /** Starts the uploads; the latch counts the uploads still running. */
    public CountDownLatch upload() {
        List<UploadItem> pending = new ArrayList<>();
        for (UploadItem item : items) {
            if (item != null && TextUtils.isEmpty(item.getUrl()) && !TextUtils.isEmpty(item.getPath())
                    && new File(item.getPath()).isFile()) {
                pending.add(item);
            }
        }
        final CountDownLatch latch = new CountDownLatch(pending.size());
        final AtomicInteger left = new AtomicInteger(pending.size());
        if (pending.isEmpty()) {
            finish();
            return latch;
        }
        for (final UploadItem item : pending) {
            OssUploader.loadFileText(item.getPath()).subscribe(url -> {
                if (!TextUtils.isEmpty(url)) {
                    item.setUrl(url);
                }
                done(latch, left);
            }, error -> done(latch, left));
        }
        return latch;
    }

    private void done(CountDownLatch latch, AtomicInteger left) {
        latch.countDown();
        if (left.decrementAndGet() == 0) {
            finish();
        }
    }

    private void finish() {
        if (onFinished != null) {
            onFinished.onReceiveValue(items);
        }
    }
}
