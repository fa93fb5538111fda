/*
 * Starts uploads of file items to the OSS upload service and records the outcome per item. An
 * upload is skipped when the item already carries a response or one is cached under its URL.
 * Otherwise the listener is registered, progress callbacks are posted to a Handler, and the result
 * is observed on the same looper by an UploadResponseObserver that receives this manager. The
 * item-keyed maps are shared with package code through the static accessors. cancelUpload disposes
 * an item's subscription, notifies its listener and clears its entries.
 */
package com.talvovex.wellevex2.tab.common.upload;

import android.os.Handler;
import android.os.Looper;

import com.alrivik.ai.oss.AIOssCallbackResponse;
import com.alrivik.ai.oss.AIOssUploadManager;
import com.alrivik.ai.oss.ProgressListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import util.StringUtils2;

import java.util.HashMap;
import java.util.Map;

public class UploadManager {
    private final Map<UploadFileItem, AIOssCallbackResponse> responses = new HashMap<>();
    private final Map<UploadFileItem, UploadStateListener> callbacks = new HashMap<>();
    private final Map<UploadFileItem, Disposable> disposables = new HashMap<>();
    /**
     * Read by gid in getUrl; no method of this class adds entries, so it is filled through
     * getUrls.
     */
    private final Map<String, String> urls = new HashMap<>();

    // Package-level access to the internal maps
    static Map getDisposables(UploadManager manager) {
        return manager.disposables;
    }

    static Map getUrls(UploadManager manager) {
        return manager.urls;
    }

    static Map getResponses(UploadManager manager) {
        return manager.responses;
    }

    static Map getCallbacks(UploadManager manager) {
        return manager.callbacks;
    }

    /**
     * The holder idiom creates INSTANCE when Holder is first initialized, which the JVM does once
     * and thread-safely.
     */
    public static UploadManager getInstance() {
        return Holder.get2();
    }

    private UploadManager() {
    }

    private static final class Holder {
        private static final UploadManager INSTANCE = new UploadManager();

        static UploadManager get2() {
            return INSTANCE;
        }
    }

    public void upload(UploadFileItem fileItem, boolean sensitive, UploadStateListener callback) {
        // isCloud is passed as the last argument of uploadToOss; it is true only when the local
        // path equals that exact literal.
        boolean isCloud = "cloud_alvania".equals(fileItem.getLocalPath());
        // An item that already has a response is recorded and reported as started with no upload.
        // No listener is registered, so a later cancelUpload will not notify it.
        if (fileItem.getResponse() != null) {
            responses.put(fileItem, fileItem.getResponse());
            if (callback != null) {
                callback.onStart(fileItem, null);
            }
            return;
        }
        // The second shortcut is a cached response for the same URL, which is copied onto the item
        // before reporting start.
        AIOssCallbackResponse response = AIOssUploadManager.getCachedResponse(fileItem.getUrl());
        if (response != null) {
            fileItem.setResponse(response);
            responses.put(fileItem, response);
            if (callback != null) {
                callback.onStart(fileItem, null);
            }
            return;
        }
        // The start time is handed to the observer together with the item.
        long startTs = System.currentTimeMillis();
        // Registered before the upload begins so cancelUpload can reach the listener mid-upload. A
        // null listener is stored as a null value.
        callbacks.put(fileItem, callback);
        // On a thread without a looper, myLooper() is null and the main looper is used. The
        // Handler and observeOn share this looper, so progress and result run on one thread.
        Looper looper = Looper.myLooper()!=null?Looper.myLooper():Looper.getMainLooper();
        Handler handler = new Handler(looper);
        AIOssUploadManager.uploadToOss(null, fileItem.getBizId(), fileItem.getEntry(), "",
                        fileItem.getUrl(), null,null,null,
                        "",sensitive,0,new ProgressListener(){
                            @Override
                            public void onProgress(float progress, int state, Map<String, Object> otherParams) {
                                // The OSS manager caches the item's response under its URL before
                                // it reports completion, so the reported response is read there.
                                AIOssCallbackResponse reported = AIOssUploadManager.getCachedResponse(fileItem.getUrl());
                                // The item's response is only changed on the looper thread, in the
                                // order of the posts.
                                handler.post(()->{
                                    // The three clauses together amount to reference inequality.
                                    // Example: the item holds null and R is reported, so onStart
                                    // fires and the item takes R; a later progress event with the
                                    // same R fires nothing.
                                    boolean add = (fileItem.getResponse() == null && reported != null)
                                            || (fileItem.getResponse() != null && reported == null)
                                            || (fileItem.getResponse() != reported);
                                    if (callback != null && add) {
                                        callback.onStart(fileItem, null);
                                    }
                                    // Stored even when reported is null, which clears a response
                                    // the item held before.
                                    fileItem.setResponse(reported);
                                });
                            }
                        },isCloud)
                .observeOn(AndroidSchedulers.from(looper))
                .subscribe(new UploadResponseObserver(this, fileItem, startTs, handler));
    }

    public String getUrl(String gid) {
        String url = urls.get(gid);
        // The local entry wins; when it is missing or empty by StringUtils2.isEmpty, the OSS
        // manager resolves the gid.
        return StringUtils2.isEmpty(url) ? AIOssUploadManager.getUrlByGid(gid) : url;
    }


    public void putResponse(String url, AIOssCallbackResponse info) {
        // upload reads the same call's counterpart, getCachedResponse, by item URL, so a later
        // upload of an item with this URL can be answered from it.
        AIOssUploadManager.putCachedResponse(url, info);
    }

    public void cancelUpload(UploadFileItem item) {
        Disposable disposable = disposables.get(item);
        if (disposable != null) {
            // Disposed before the listener is told, so no further result from this subscription
            // reaches the observer.
            disposable.dispose();
            disposables.remove(item);
        }
        UploadStateListener callback = callbacks.get(item);
        if (callback != null) {
            // The listener gets onFinish and then onCancel, in that order.
            callback.onFinish(item);
            callback.onCancel(item);
        }
        // Removed unconditionally, so cancelling an unknown or already-finished item is a no-op
        // apart from these removals.
        callbacks.remove(item);
        responses.remove(item);
    }
}
