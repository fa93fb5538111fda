/*
 * BiConsumer that casts its arguments to a ModelResult and a reason string and hands them, with
 * the captured entry and pending request, to ModelDownloadManager.handleFallback on the captured
 * loader.
 */
package com.alrivik.feature.clouddrive.ondevicemodel;

import java.util.function.BiConsumer;

public final class ModelResultConsumer implements BiConsumer{
    public final ModelDownloadManager loader;
    public final ModelDownloadManager.ModelEntry callback;
    public final ModelTask.PendingRequest task;

    public ModelResultConsumer(ModelDownloadManager loader, ModelDownloadManager.ModelEntry callback,
                               ModelTask.PendingRequest task){
        this.loader=loader;
        this.callback=callback;
        this.task=task;
    }
    @Override
    public final void accept(Object resultObject,Object reasonObject){
        ModelResult result=(ModelResult)resultObject;
        String reason=(String)reasonObject;
        ModelDownloadManager.ModelEntry entry=this.callback;
        ModelTask.PendingRequest request=this.task;
        // A null result or reason reaches handleFallback exactly as the caller supplied it.
        ModelDownloadManager.handleFallback(this.loader,entry,request,result,reason);
    }
}
