/*
 * Groups the pieces of one export run: its action handler, result callback, result type, a generic
 * value and the asset configuration. It has no behaviour of its own.
 */
package com.alrivik.feature.study.edit.export;

import com.alrivik.feature.study.main.export.ExportCallback;
import com.alrivik.feature.study.main.export.IExportManager;
import com.alrivik.feature.study.shareexport.AssetLiveDataHolder;

import export.ExportActionHandler;

public class ExportContext<T> {

    public ExportActionHandler task;
    public ExportCallback callback;

    public IExportManager.ExportResultType resultType;

    public T value;
    public AssetLiveDataHolder config;
}
