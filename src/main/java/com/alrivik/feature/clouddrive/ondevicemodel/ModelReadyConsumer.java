/*
 * BiConsumer that casts its arguments to a ModelResult and a reason string and forwards them, with
 * the captured entry, to ModelDownloadManager.onDownloadSettled on the captured loader.
 */
package com.alrivik.feature.clouddrive.ondevicemodel;

import java.util.function.BiConsumer;

public final class ModelReadyConsumer implements BiConsumer{
    public final ModelDownloadManager loader;
    public final ModelDownloadManager.ModelEntry callback;

    public ModelReadyConsumer(ModelDownloadManager loader,ModelDownloadManager.ModelEntry callback){
        this.loader=loader;
        this.callback=callback;
    }
    @Override
    public final void accept(Object resultObject,Object reasonObject){
        // Null arguments pass these casts unchanged; a wrongly typed one throws
        // ClassCastException.
        ModelResult result=(ModelResult)resultObject;
        String reason=(String)reasonObject;
        ModelDownloadManager.ModelEntry entry=this.callback;
        ModelDownloadManager.onDownloadSettled(this.loader,entry,result,reason);
    }
}
