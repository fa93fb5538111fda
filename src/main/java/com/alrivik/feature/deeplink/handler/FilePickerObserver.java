/*
 * Reacts to a file-picker selection by building a document conversion task from the chosen file
 * paths and the deep link's params. It marks the shared conversion state's source as filepicker,
 * then passes a ConvertCommonTaskRunnable to DocConversionDeepLinkHandler.ensureLoggedIn.
 */
package com.alrivik.feature.deeplink.handler;

import androidx.lifecycle.Observer;

import com.alrivik.feature.cameraasset.docconversion.DocConversionParams;
import com.alrivik.feature.cameraasset.docconversion.DocConversionState;
import com.alrivik.brivanix.cache.CacheEntry2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import callback.NoOpCallback;

/**
 * select file from file list
 */
public final class FilePickerObserver implements Observer{
    public final DocConversionState converter;
    public final Map params;
    public final String taskId;

    public FilePickerObserver(
            DocConversionState converter, Map params, String taskId)
    {
        this.converter = converter;
        this.params = params;
        this.taskId = taskId;

    }

    @Override
    public final void onChanged(Object t) {
        // The observed value is cast to a list of cache entries; null or empty lists start
        // nothing.
        List<CacheEntry2.CacheEntry> entries = (List<CacheEntry2.CacheEntry>)t;
        if(entries!=null&&!entries.isEmpty()){
            ArrayList<String> paths = new ArrayList<String>();
            for(CacheEntry2.CacheEntry item : entries){
                paths.add(item.getPath());
            }

            // Set on the shared converter state before the task is queued, so that state records
            // where the files came from.
            converter.sourceType = "filepicker";
            DocConversionParams task = new DocConversionParams();
            task.paths = paths;
            task.extras = params;

            DocConversionDeepLinkHandler.ensureLoggedIn(
                    new ConvertCommonTaskRunnable(taskId, task),
                    new NoOpCallback());
        }
    }
}
