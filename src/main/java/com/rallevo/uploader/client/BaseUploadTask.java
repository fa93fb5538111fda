package com.rallevo.uploader.client;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import observer.UploadObserver;

public abstract class BaseUploadTask {

    protected final UploadClient client;
    protected final Map<String, String> params;
    protected final WeakReference<UploadObserver> callbackRef;
    protected final UploadObserver callbackProxy;
    protected TaskFinishListener finishListener;

    public BaseUploadTask(UploadClient client, Map<String, String> params,
                          WeakReference<UploadObserver> callback) {
        this.client = client;
        this.callbackRef = callback;
        this.params = new HashMap<>();
        this.params.putAll(client.getExtraParams());
        this.params.putAll(params);

        this.callbackProxy = new UploadObserver() {
            @Override
            public void onPushAck(String taskId, String pushId, String utdid) {
                if (callbackRef.get() != null) {
                    callbackRef.get().onPushAck(taskId, pushId, utdid);
                }
            }

            @Override
            public void onStart(String process, String date, Map<String, String> params) {
                if (callbackRef.get() != null) {
                    callbackRef.get().onStart(process, date, params);
                }
            }

            @Override
            public void onStatus(String process, String date, Map<String, String> params) {
                if (callbackRef.get() != null) {
                    callbackRef.get().onStatus(process, date, params);
                }
                if (finishListener != null) {
                    finishListener.onFinished(BaseUploadTask.this);
                }
            }

            @Override
            public void onFileUploaded(File file, String process, String date, int code,
                                       Map<String, String> params) {
                if (callbackRef.get() != null) {
                    callbackRef.get().onFileUploaded(file, process, date, code, params);
                }
                if (finishListener != null) {
                    finishListener.onFinished(BaseUploadTask.this);
                }
            }

            @Override
            public void onSkip(String process, String date, Map<String, String> params) {
                if (callbackRef.get() != null) {
                    callbackRef.get().onSkip(process, date, params);
                }
            }

            @Override
            public void onFailure(String taskId, String pushId, String utdid, String msg) {
                if (callbackRef.get() != null) {
                    callbackRef.get().onFailure(taskId, pushId, utdid, msg);
                }
            }

            @Override
            public void onFileFailed(File file, String process, String date, Map<String, String> params) {
                if (callbackRef.get() != null) {
                    callbackRef.get().onFileFailed(file, process, date, params);
                }
                if (finishListener != null) {
                    finishListener.onFinished(BaseUploadTask.this);
                }
            }
        };
    }

    public interface TaskFinishListener {
        void onFinished(BaseUploadTask task);
    }
}
