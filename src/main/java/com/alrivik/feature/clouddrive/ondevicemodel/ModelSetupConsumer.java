/*
 * BiConsumer that casts its arguments to a ModelResult and a reason string and passes them, with
 * the captured model name, entry and pending request, to ModelDownloadManager.fallbackFailure on
 * the captured loader.
 */
package com.alrivik.feature.clouddrive.ondevicemodel;

import java.util.function.BiConsumer;

public final class ModelSetupConsumer implements BiConsumer{
    public final ModelDownloadManager loader;
    public final String modelName;
    public final ModelDownloadManager.ModelEntry callback;
    public final ModelTask.PendingRequest task;

    public ModelSetupConsumer(ModelDownloadManager loader,String modelName,
                              ModelDownloadManager.ModelEntry callback,ModelTask.PendingRequest task){
        this.loader=loader;
        this.modelName=modelName;
        this.callback=callback;
        this.task=task;
    }
    @Override
    public final void accept(Object resultObject,Object reasonObject){
        // A wrongly typed argument throws ClassCastException here, before anything is forwarded.
        ModelResult result=(ModelResult)resultObject;
        String reason=(String)reasonObject;
        ModelDownloadManager.ModelEntry entry=this.callback;
        ModelTask.PendingRequest request=this.task;
        ModelDownloadManager.fallbackFailure(this.loader,this.modelName,entry,request,result,reason);
    }
}
