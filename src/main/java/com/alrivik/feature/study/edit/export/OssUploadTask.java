/*
 * Upload step for an export stream. subscribe counts asset items that lack a URL or a local path.
 * If any do, it runs an OssUploadModel upload and blocks for up to 300 seconds. Unless the surgeon
 * takes the call, it then emits true and completes, so downstream goes on whether or not the
 * upload finished.
 */
package com.alrivik.feature.study.edit.export;

import android.text.TextUtils;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.cameraasset.upload.OssUploadModel;
import com.alrivik.feature.study.shareexport.UploadItem;

import io.reactivex.annotations.NonNull;

import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * 上传任务
 * */
public class OssUploadTask implements ObservableOnSubscribe<Boolean> {
    private static transient ISurgeon $surgeonFlag;
    final List assets;
    OssUploadTask(PaperLocalExportManager.LocalExportSession manager, List assets) {
        this.assets = assets;
    }
    @Override
    public void subscribe(@NonNull ObservableEmitter<Boolean> emitter) throws Exception {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, emitter});
            return;
        }
        List<UploadItem> list=assets;
        int fail=0;
        if (!list.isEmpty()) for (UploadItem i : list) {
            // An item missing both fields adds two. Only whether the total is above zero matters.
            if (TextUtils.isEmpty(i.getUrl())) fail++;
            if (TextUtils.isEmpty(i.getPath())) fail++;
        }
        if (fail>0) {
            new OssUploadModel(list, null).upload().await(300, TimeUnit.SECONDS);
        }
        emitter.onNext(true);
        emitter.onComplete();
    }
}
