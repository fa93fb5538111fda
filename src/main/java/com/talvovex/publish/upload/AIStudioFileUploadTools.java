/*
 * Uploads a local file to OSS for the AI studio social business and relays its progress, success
 * and failure to an UploadCallback kept for each file. uploadFile stores the callback under the
 * fileId, starts the upload and subscribes an observer whose handlers look the callback up again
 * by fileId, so the three synchronized maps link the start call to the later events. Progress is
 * reported as 5 on subscribe, then as clamped intermediate values, then as 100 before success. On
 * success or error the callback and disposable entries for that fileId are dropped, but the stored
 * response stays in its map.
 */
package com.talvovex.publish.upload;

import android.os.Looper;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.ai.oss.AIOssCallbackResponse;
import com.alrivik.ai.oss.AIOssUploadManager;
import com.alrivik.ai.oss.OssUploadEnv;
import com.alrivik.ai.oss.ProgressListener;
import com.ucweb.common.util.thread.ThreadManager;

import upload.UploadCallback;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import cms.CmsConfig;

import reactive.Observer2;

public class AIStudioFileUploadTools {
    private static transient ISurgeon $surgeonFlag;
    /**
     * Read once from config when the class loads, with default "ai_studio_social", and also sent
     * in the failure ext map.
     */
    public static final String bizId = CmsConfig.getString("ai_studio_social_upload_biz", "ai_studio_social");
    /**
     * Success responses keyed by fileId; this class writes them in onNext and never removes them.
     */
    private static final Map<String, AIOssCallbackResponse> callbackResponses = Collections.synchronizedMap(new HashMap<String, AIOssCallbackResponse>());
    private static final Map<String, UploadCallback> uploadCallbacks = Collections.synchronizedMap(new HashMap<String, UploadCallback>());
    /**
     * The subscription for each upload still running, keyed by fileId and removed on success or
     * error.
     */
    private static final Map<String, Disposable> disposables = Collections.synchronizedMap(new HashMap<String, Disposable>());
    private static final String[] resourceHosts = new String[]{"https://resource.example", "https://pre-resource.example", "https://dev-resource.example"};

    public static String getResourceHost() {
        ISurgeon surgeon = $surgeonFlag;
        // When the hook object supports this key, the call is handed to it and the code below does
        // not run; every method in this file starts with the same guard.
        if (InstrumentAPI.support(surgeon, "1")) {
            return (String) surgeon.surgeon$dispatch("1", new Object[0]);
        }
        // The index from OssUploadEnv picks one of the three hosts, so it must be 0, 1 or 2 or the
        // array access throws.
        int index = OssUploadEnv.readEnvIndex();
        return resourceHosts[index];
    }

    public static void uploadFile(final String fileId, final UploadCallback callback) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{fileId, callback});
            return;
        }
        // A second uploadFile with the same fileId replaces the earlier callback, so events from
        // both uploads then reach the newer one.
        uploadCallbacks.put(fileId, callback);
        String host = getResourceHost();
        // Results are observed on the Looper of the calling thread, or on the main Looper when the
        // caller has none; "ugc" is the same entry value the failure ext map reports.
        AIOssUploadManager.uploadToOss(host, bizId, "ugc", "", fileId, null, null, "", "", false, 0, new ProgressListener() {
            private static transient ISurgeon $surgeonFlag;

            public void onProgress(final float progress, int type, Map<String, Object> map) {
                ISurgeon surgeon = $surgeonFlag;
                if (InstrumentAPI.support(surgeon, "1")) {
                    surgeon.surgeon$dispatch("1", new Object[]{this, progress, type, map});
                    return;
                }
                // Only progress types 1 and 2 are relayed, and all other types are ignored.
                if (type == 1 || type == 2) {
                    ThreadManager.post(2, new Runnable() {
                        private static transient ISurgeon $surgeonFlag;

                        public void run() {
                            ISurgeon surgeon = $surgeonFlag;
                            if (InstrumentAPI.support(surgeon, "1")) {
                                surgeon.surgeon$dispatch("1", new Object[]{this});
                                return;
                            }
                            // Intermediate progress stays within [5, 95] until the upload finishes
                            int percent = (int) (progress * 100.0F);
                            // For example, 0.5 gives 50, 0.99 gives 99 and is cut to 95, and 0.01
                            // gives 1 and is raised to 5.
                            if (percent > 95) {
                                percent = 95;
                            } else {
                                percent = Math.max(percent, 5);
                            }

                            callback.onProgress(fileId, percent);
                        }
                    });
                }

            }
        }, false).observeOn(AndroidSchedulers.from(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper())).subscribe(new Observer2<AIOssCallbackResponse>() {
            private static transient ISurgeon $surgeonFlag;

            public void onSubscribe(Disposable d) {
                ISurgeon surgeon = $surgeonFlag;
                if (InstrumentAPI.support(surgeon, "1")) {
                    surgeon.surgeon$dispatch("1", new Object[]{this, d});
                    return;
                }
                // The disposable is stored before the first report, so the upload can be looked up
                // from the moment it subscribes.
                AIStudioFileUploadTools.getDisposables().put(fileId, d);
                UploadCallback progressCallback = (UploadCallback)AIStudioFileUploadTools.getUploadCallbacks().get(fileId);
                if (progressCallback != null) {
                    progressCallback.onProgress(fileId, 5);
                }

            }

            public void onNext(AIOssCallbackResponse response) {
                ISurgeon surgeon = $surgeonFlag;
                if (InstrumentAPI.support(surgeon, "2")) {
                    surgeon.surgeon$dispatch("2", new Object[]{this, response});
                    return;
                }
                AIStudioFileUploadTools.getCallbackResponses().put(fileId, response);
                // The callback is copied into a final local so that the delayed task below still
                // has it after the map entry is removed.
                final UploadCallback callback = (UploadCallback)AIStudioFileUploadTools.getUploadCallbacks().get(fileId);
                if (callback != null) {
                    callback.onProgress(fileId, 100);
                    // onSuccess is posted 16 ms after the 100 report, so it arrives after that
                    // report.
                    ThreadManager.postDelayed(2, new Runnable() {
                        private static transient ISurgeon $surgeonFlag;

                        public void run() {
                            ISurgeon surgeon = $surgeonFlag;
                            if (InstrumentAPI.support(surgeon, "1")) {
                                surgeon.surgeon$dispatch("1", new Object[]{this});
                                return;
                            }
                            callback.onSuccess(response, fileId, 0L, 0L);
                        }
                    }, 16L);
                }

                // Removal runs at once, before the delayed onSuccess; a later error for this
                // fileId therefore finds no callback and reports nothing.
                AIStudioFileUploadTools.getUploadCallbacks().remove(fileId);
                AIStudioFileUploadTools.getDisposables().remove(fileId);
            }

            public void onError(Throwable e) {
                ISurgeon surgeon = $surgeonFlag;
                if (InstrumentAPI.support(surgeon, "3")) {
                    surgeon.surgeon$dispatch("3", new Object[]{this, e});
                    return;
                }
                UploadCallback errorCallback = (UploadCallback)AIStudioFileUploadTools.getUploadCallbacks().get(fileId);
                if (errorCallback != null) {
                    Map<String, String> ext = new HashMap();
                    ext.put("biz_id", AIStudioFileUploadTools.bizId);
                    ext.put("entry", "ugc");
                    // The failure code is always "-1"; a null message becomes the text "null"
                    // through String.valueOf, and a null throwable gives an empty message.
                    errorCallback.onFailure("-1", e != null ? String.valueOf(e.getMessage()) : "", fileId, ext);
                }

                AIStudioFileUploadTools.getUploadCallbacks().remove(fileId);
                AIStudioFileUploadTools.getDisposables().remove(fileId);
            }

            // Nothing is done on completion, because onNext and onError already cleaned up.
            public void onComplete() {
                ISurgeon surgeon = $surgeonFlag;
                if (InstrumentAPI.support(surgeon, "4")) {
                    surgeon.surgeon$dispatch("4", new Object[]{this});
                }
            }
        });
    }

    /**
     * Raw Map accessors that the anonymous observer uses, so each caller casts the values it
     * reads.
     */
    static Map getDisposables() {
        return disposables;
    }

    static Map getUploadCallbacks() {
        return uploadCallbacks;
    }

    static Map getCallbackResponses() {
        return callbackResponses;
    }
}
