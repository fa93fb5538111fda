/*
 * An RxJava mapping function that turns an (index, image URL) entry into an Observable of text for
 * that index. A non-blank URL passes through unchanged. Otherwise the file name at the same index
 * in exportData's first list is resolved through CacheEntry2. The text that OssUploader loads from
 * that cached URL is emitted in place of the blank value.
 */
package com.alrivik.feature.study.edit.export;

import com.alrivik.feature.study.shareexport.ExportTaskData;
import com.alrivik.brivanix.cache.CacheEntry2;

import io.reactivex.internal.functions.Functions;

import util.StringUtils2;

import java.util.Map;

import io.reactivex.Observable;

import app.upload5.OssUploader;

public final class ImageUrlMapper implements io.reactivex.functions.Function {
    public final ExportTaskData exportData;

    public ImageUrlMapper(ExportTaskData exportData) {
        this.exportData = exportData;
    }

    @Override
    public final Object apply(Object param) {
        Map.Entry entry = (Map.Entry) param;
        int index = (Integer) entry.getKey();
        String imageUrl = (String) entry.getValue();
        ExportTaskData exportData = this.exportData;
        boolean isNotEmpty = imageUrl != null && !imageUrl.isEmpty() && !StringUtils2.isBlank(imageUrl);
        if(isNotEmpty) {
            return Observable.just(imageUrl);
        } else if (exportData.getFirstList() != null && exportData.getFirstList().size() > index) {
            String fileName = exportData.getFirstList().get(index);
            // A blank file name, or one with no cached URL, also falls back to the original value.
            if (StringUtils2.isBlank(fileName)
                    || StringUtils2.isBlank(CacheEntry2.getUrl(fileName))) {
                return Observable.just(imageUrl);
            }
            // 加载失败时回退为空字符串
            return OssUploader.loadFileText(CacheEntry2.getUrl(fileName))
                    .onErrorResumeNext(Functions.justFunction(Observable.just("")));
        }
        return Observable.just(imageUrl);
    }
}
