/*
 * Runnable that, when run, calls the stored callback's onFailure with the fixed reason
 * "UNREGISTERED_MODEL".
 */
package com.alrivik.feature.clouddrive.ondevicemodel;

public final class UnregisteredModelFailure2 implements Runnable{
    public final ModelDownloadManager.ModelCallback callback;

    public UnregisteredModelFailure2(ModelDownloadManager.ModelCallback callback){
        this.callback=callback;
    }
    @Override
    public final void run(){
        ModelDownloadManager.ModelCallback target=this.callback;
        target.onFailure("UNREGISTERED_MODEL");
    }
}
