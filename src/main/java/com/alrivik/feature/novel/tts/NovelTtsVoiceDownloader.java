/*
 * Downloads TTS voice zip archives with QuarkDownloader and reports each resource's progress,
 * success or failure to the ResourceDownloadListener stored for it in downloadCallbacks. The
 * download method takes a pair of resources. When the first one has a URL and its files are
 * missing from the voice directory, it is fetched first through a DownloadStateListener. Otherwise
 * the second resource is checked and, if its files are missing, fetched by startDownload, whose
 * per-task listener routes every state change to handleStateChange. The success and failure paths
 * remove the target's entries from both maps once the outcome has been reported.
 */
package com.alrivik.feature.novel.tts;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.uc.application.novel.readerbusiness.audio.TtsSpeakerHelper;
import com.uc.application.novel.tts.Speaker;
import com.uc.quark.DownloadTaskParams;
import com.uc.quark.QuarkDownloader;
import com.uc.quark.filedownloader.model.Priority;
import com.uc.util.base.thread.ThreadManager;

import java.util.concurrent.ConcurrentHashMap;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import appcontext.AppContextHolder;

import logging.NovelLogger;

import resource.ResourceDownloadListener;
import resource.ResourceItem;

import app.downloader.DownloadListener2;
import app.downloader.DownloadTask2;

/**
 * Singleton that downloads TTS voice zips into the cache "xtts/" directory and reports
 * per-resource outcomes to a listener registered for each ResourceItem. In every method, when
 * InstrumentAPI reports support for the given id, the call goes to surgeon$dispatch and the body
 * after it is skipped.
 */
public class NovelTtsVoiceDownloader {
    private static transient ISurgeon $surgeonFlag;
    /**
     * ConcurrentHashMap rejects null keys and values, so download only puts an entry when both
     * target and listener are non-null. Lookups rely on ResourceItem equality.
     */
    private Map<ResourceItem, ResourceDownloadListener> downloadCallbacks = new ConcurrentHashMap<>();
    private Map<ResourceItem, DownloadListener2> stateListeners = new ConcurrentHashMap<>();

    /**
     * The JVM creates the single instance once, when InstanceHolder is first initialized on a
     * getInstance call that reaches the return, not when the outer class loads.
     */
    private static class InstanceHolder {
        static NovelTtsVoiceDownloader instance = new NovelTtsVoiceDownloader();
    }

    /**
     * These static helpers take the instance explicitly, which lets code outside it read
     * downloadCallbacks and call the private startDownload, getZipPath and notifyFailure.
     */
    static Map getDownloadCallbacks(NovelTtsVoiceDownloader downloader) {
        return downloader.downloadCallbacks;
    }

    static void startResourceDownload(NovelTtsVoiceDownloader downloader, ResourceItem target) {
        downloader.startDownload(target);
    }

    static String zipPathOf(NovelTtsVoiceDownloader downloader, String zipName) {
        return downloader.getZipPath(zipName);
    }

    /**
     * Reports a failure straight to the given listener rather than to the one stored in
     * downloadCallbacks, and leaves both maps untouched. A null listener is ignored.
     */
    static void notifyListenerFailure(NovelTtsVoiceDownloader downloader, ResourceItem target, String errorMsg,
                                      ResourceDownloadListener listener) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "10")) {
            surgeon.surgeon$dispatch("10", new Object[]{downloader, target, errorMsg, listener});
        } else if (listener != null) {
            listener.onFailure(target.name, errorMsg);
        }
    }

    static void notifyResourceFailure(NovelTtsVoiceDownloader downloader, ResourceItem target, String errorMsg) {
        downloader.notifyFailure(target, errorMsg);
    }

    static void handleStateChange(NovelTtsVoiceDownloader downloader, ResourceItem target,
                                  DownloadTask2 downloadTask, int state, long current, long total) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            surgeon.surgeon$dispatch("5", new Object[]{downloader, target, downloadTask, state, current, total});
        } else if (state == -1) {
            NovelLogger.log("NovelTTSDownloader", "下载失败：" + target.name);
            downloader.notifyFailure(target, "download fail");
        } else if (state == -3) {
            // State -3 hands the downloader and target to an AudioVoiceDownloader$3 posted on
            // ThreadManager instead of reporting anything here.
            ThreadManager.post(new AudioVoiceDownloader$3(downloader, target));
        } else if (state == 3 && current > 0) {
            // The value is multiplied before dividing so long arithmetic keeps precision. For
            // example, current 512 of total 2048 gives 51200 / 2048 = 25.
            int progress = (int) (current * 100 / total);
            ISurgeon progressSurgeon = $surgeonFlag;
            if (InstrumentAPI.support(progressSurgeon, "7")) {
                progressSurgeon.surgeon$dispatch("7", new Object[]{downloader, target, progress});
            } else {
                // Progress does not remove the callback, so later progress and the final outcome
                // still reach it.
                ResourceDownloadListener callback = downloader.downloadCallbacks.get(target);
                if (callback != null) {
                    callback.onProgress(target.name, progress);
                }
            }
        }
    }

    static void notifySuccess(NovelTtsVoiceDownloader downloader, ResourceItem target) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            surgeon.surgeon$dispatch("6", new Object[]{downloader, target});
        } else {
            // The callback is removed only after onSuccess returns. A later download for the same
            // target can then register a fresh listener.
            Map<ResourceItem, ResourceDownloadListener> callbacks = downloader.downloadCallbacks;
            ResourceDownloadListener callback = callbacks.get(target);
            if (callback != null) {
                callback.onSuccess(target.name);
                callbacks.remove(target);
            }
            Map<ResourceItem, DownloadListener2> listeners = downloader.stateListeners;
            if (listeners.get(target) != null) {
                listeners.remove(target);
            }
        }
    }

    public static NovelTtsVoiceDownloader getInstance() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (NovelTtsVoiceDownloader) surgeon.surgeon$dispatch("1", new Object[0]);
        }
        return InstanceHolder.instance;
    }

    /**
     * Builds the request used for every download: null file name, overwrite of an existing file,
     * high priority, no notification, and extras tagging the task with biz_type novel and
     * biz_stype novel_tts. saveDir is the full zip path produced by getZipPath.
     */
    private DownloadTaskParams buildDownloadRequest(String url, String saveDir) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "9")) {
            return (DownloadTaskParams) surgeon.surgeon$dispatch("9", new Object[]{this, url, saveDir});
        }
        HashMap<String, String> extras = new HashMap<>();
        extras.put("biz_type", "novel");
        extras.put("biz_stype", "novel_tts");
        DownloadTaskParams.DownloadTaskParamsBuilder builder = new DownloadTaskParams.DownloadTaskParamsBuilder();
        builder.setUrl(url);
        builder.setFileName(null);
        builder.setOriginalUrl(url);
        builder.setPath(saveDir);
        builder.setPriority(Priority.HIGH);
        builder.setOverwrite(true);
        builder.setShowNotification(false);
        builder.setCreateTime(System.currentTimeMillis());
        builder.setExtras(extras);
        return builder.build();
    }

    public void download(@NonNull List<ResourceItem> resources, ResourceDownloadListener downloadListener) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this, resources, downloadListener});
            return;
        }
        // Positional contract: index 0 is the common middleware and index 1 is the voice. A list
        // with fewer than two entries throws IndexOutOfBoundsException, while null entries are
        // allowed and skipped.
        ResourceItem commonMiddle = resources.get(0);
        ResourceItem target = resources.get(1);
        // 首先下载 公共中间件
        if (commonMiddle != null && !TextUtils.isEmpty(commonMiddle.url)
            && !hasResourceFiles(commonMiddle.resourceFiles)) {
            // Only the middleware is started in this branch. The voice target and the listener are
            // handed to DownloadStateListener, and this method does not start the voice here.
            ISurgeon commonSurgeon = $surgeonFlag;
            if (InstrumentAPI.support(commonSurgeon, "3")) {
                commonSurgeon.surgeon$dispatch("3", new Object[]{this, commonMiddle, target, downloadListener});
            } else {
                // The middleware zip is saved as common.zip under the voice directory, and the
                // voice directory itself is also passed to the listener.
                String saveMiddleDir = getZipPath("common");
                String unzipDir = getVoiceDir();
                DownloadTaskParams commonMiddleParam = buildDownloadRequest(commonMiddle.url, saveMiddleDir);
                DownloadTask2 commonMiddleTask = QuarkDownloader.getInstance().createTask(commonMiddleParam);
                commonMiddleTask.addListener(
                    new DownloadStateListener(this, commonMiddle, saveMiddleDir, unzipDir, downloadListener, target));
                commonMiddleTask.start();
            }
        } else {
            // 如果公共中间件已存在，下载发音人
            if (target != null && !TextUtils.isEmpty(target.url)) {
                // Reached when the middleware is null, has no URL, or is already present. A null
                // target or one without a URL ends with no callback at all. Files that already
                // exist report success at once without downloading.
                if (hasResourceFiles(target.resourceFiles)) {
                    if (downloadListener != null) {
                        downloadListener.onSuccess(target.name);
                    }
                } else {
                    if (downloadListener != null) {
                        // The first listener registered for a target is kept. A listener passed by
                        // a later call while that entry exists is not stored and gets no callback;
                        // writing old back leaves the map unchanged.
                        ResourceDownloadListener old = downloadCallbacks.get(target);
                        if (old == null) {
                            downloadCallbacks.put(target, downloadListener);
                        } else {
                            downloadCallbacks.put(target, old);
                        }
                    }
                    // The task starts even when a listener was already pending for this target,
                    // and also when no listener was given.
                    this.startDownload(target);
                }
            }
        }
    }

    private void startDownload(ResourceItem target) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            surgeon.surgeon$dispatch("4", new Object[]{this, target});
            return;
        }
        String saveDir = getZipPath(target.name);
        DownloadTaskParams param = buildDownloadRequest(target.url, saveDir);
        DownloadTask2 task = QuarkDownloader.getInstance().createTask(param);
        // Each task gets its own listener capturing target, so its state changes reach
        // handleStateChange for the right resource.
        task.addListener(new DownloadListener2() {
            // The anonymous listener has its own $surgeonFlag, so its dispatch id "1" is separate
            // from the "1" used by getInstance.
            private static transient ISurgeon $surgeonFlag;

            @Override
            public void onStateChange(DownloadTask2 downloadTask,
                                      final int state,
                                      long current,
                                      long total) {
                ISurgeon listenerSurgeon = $surgeonFlag;
                if (InstrumentAPI.support(listenerSurgeon, "1")) {
                    listenerSurgeon.surgeon$dispatch("1", new Object[]{this, downloadTask, state, current, total});
                    return;
                }
                NovelTtsVoiceDownloader.handleStateChange(NovelTtsVoiceDownloader.this, target, downloadTask, state,
                    current, total);
            }
        });
        task.start();
    }

    private String getZipPath(@NonNull String zipName) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "12")) {
            return (String) surgeon.surgeon$dispatch("12", new Object[]{this, zipName});
        }
        // getVoiceDir ends with "xtts/", so the name is appended directly. For example, "common"
        // becomes <cache dir>/xtts/common.zip.
        return NovelTtsVoiceDownloader.this.getVoiceDir() + zipName + ".zip";
    }
    private void notifyFailure(ResourceItem target, String errorMsg) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "8")) {
            surgeon.surgeon$dispatch("8", new Object[]{this, target, errorMsg});
            return;
        }
        // Mirrors notifySuccess: the listener is told once and then removed, so a later outcome
        // for the same target finds no listener.
        ResourceDownloadListener callback = downloadCallbacks.get(target);
        if (callback != null) {
            callback.onFailure(target.name, errorMsg);
            downloadCallbacks.remove(target);
        }
        DownloadListener2 state = stateListeners.get(target);
        if (state != null) {
            stateListeners.remove(target);
        }
    }

    public String getVoiceDir() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "11")) {
            return (String) surgeon.surgeon$dispatch("11", new Object[]{this});
        }
        StringBuilder xttsDir = new StringBuilder();
        ISurgeon cacheSurgeon = $surgeonFlag;
        // Dispatch 13 replaces only the cache prefix. "xtts/" is still appended, and its trailing
        // slash lets callers append file names directly.
        if (InstrumentAPI.support(cacheSurgeon, "13")) {
            xttsDir.append((String) cacheSurgeon.surgeon$dispatch("13", new Object[]{this}));
        } else {
            xttsDir.append(AppContextHolder.getAppContext().getCacheDir().getAbsolutePath()).append(File.separator);
        }
        xttsDir.append("xtts/");
        return xttsDir.toString();
    }

    /**
     * 只支持 xtts 这一个数据源
     */
    public boolean hasResourceFiles(@NonNull String... files) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "14")) {
            return (Boolean) surgeon.surgeon$dispatch("14", new Object[]{this, files});
        }
        // Each name is resolved under the voice directory and all of them must exist. An empty
        // array returns true, and the first missing file ends the check with false.
        for (String name : files) {
            File file = new File(getVoiceDir() + name);
            if (!file.exists()) {
                return false;
            }
        }
        return true;
    }

    public boolean isSpeakerReady(@NonNull String speakerName) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "15")) {
            return (Boolean) surgeon.surgeon$dispatch("15", new Object[]{this, speakerName});
        }
        // A speaker is ready when any loaded speaker has exactly this name and all of its resource
        // files are present. TextUtils.equals also matches two nulls, and a null speaker list
        // gives false.
        List<Speaker> speakers = TtsSpeakerHelper.loadSpeakers();
        if (speakers != null) {
            for (Speaker speaker : speakers) {
                if (TextUtils.equals(speaker.getName(), speakerName)
                    && hasResourceFiles(speaker.getResourceFileList())) {
                    return true;
                }
            }
        }
        return false;
    }

}
