/*
 * Records, for one file, the URL carried in its upload result into a map that other collectors can
 * share.
 */
package com.alrivik.feature.setting.developer.customize;

import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.edit.task.process.ProcessChain;

import java.io.File;
import java.util.LinkedHashMap;

public final class UploadUrlCollector implements ProcessChain.NodeResultCallback {
    public final LinkedHashMap urlMap;
    public final File file;

    public UploadUrlCollector(LinkedHashMap linkedHashMap, File file) {
        this.urlMap = linkedHashMap;
        this.file = file;
    }

    @Override
    public final Object apply(IProcessNode.NodeContext nodeContext, Object obj) {
        String result;
        OSSUploadDialog.UploadResult uploadResult = (OSSUploadDialog.UploadResult) obj;
        result = uploadResult.url;
        this.urlMap.put(this.file, result);
        return null;
    }
}
