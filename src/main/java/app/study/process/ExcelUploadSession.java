/*
 * Tracks one online excel upload session. Each prepared image gets an upload task, whose chain
 * starts from a cache entry keyed by the original image. A result web page is opened with the
 * session id, and that id finds this session again through a static registry. The task map,
 * finished list and web callback ids are guarded by the session's monitor. When any task finishes
 * or is cancelled, progress is pushed to the registered callback ids. resetSession clears all
 * state and re-registers under a fresh id.
 */
package app.study.process;

import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.feature.study.edit.task.PaperNodeTask;
import com.alrivik.feature.study.edit.task.PaperTaskManager;
import com.alrivik.feature.study.edit.task.main.MainTaskHandler;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.edit.task.process.ProcessChain;
import com.alrivik.feature.study.main.testpaper.model.BaseImageInfo;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.brivanix.alinnkit.image.ImageRectUtil;
import com.alrivik.brivanix.cache.CacheEntry2;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.network.URLUtil;

import app.result2.ProcessListener;
import app.scan.model.PaperPageNode;
import messaging.MessageBus;
import crop.jsapi.DetectRequestBuilder;
import algorithm.AlgorithmResult2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class ExcelUploadSession extends WordEditTask implements MainTaskHandler<AlgorithmResult2> {
    /**
     * Insertion-ordered map from each image to its current upload task. A re-upload replaces the
     * entry, and the map's key count is the total reported in progress.
     */
    private final LinkedHashMap<AlgorithmResult2, PaperNodeTask> taskMap;

    /**
     * One task manager runs every upload of this session, up to six at a time.
     */
    private final PaperTaskManager<AlgorithmResult2> taskManager;
    /**
     * Registry key. It changes on every resetSession, so a caller holding an old id no longer
     * finds this session.
     */
    private String sessionId;
    private String entryTab = "camera_wordform_entrytab";
    private String tabName = "default";
    /**
     * Callback ids reported by the result page. Progress goes to all of them, and while the list
     * is empty no progress is sent.
     */
    private final List<Integer> jsCallbackIds;
    /**
     * Images whose task has finished or been cancelled. Its size is the finished count sent with
     * progress.
     */
    private final List<AlgorithmResult2> finishedImages;

    public ExcelUploadSession(String source) {
        super(source);
        ExcelLog.logInfo("excel", "create tab process");
        taskMap = new LinkedHashMap<>();
        //excel统一的task manager
        taskManager = new PaperTaskManager.TaskManagerBuilder<AlgorithmResult2>()
                .setConcurrency(6).setName("excel_upload").build();
        sessionId = PaperNodeTask.generateTaskId();
        // Registered at construction, so findSession works before any image is added.
        registerSession(sessionId, this);
        finishedImages = new ArrayList<>();
        jsCallbackIds = new ArrayList<>();
    }

    public static class UploadResult {
        public boolean success;
        public String message;

        public UploadResult(boolean success, String message) {
            this.success = success;
            this.message = message;
        }
    }

    // 静态 Map 用于存储会话（配合register/unregister方法）
    private static final HashMap<String, ExcelUploadSession> sessions = new HashMap<>();

    private static void registerSession(String sessionId, ExcelUploadSession session) {
        sessions.put(sessionId, session);
    }

    private static void unregisterSession(String sessionId) {
        sessions.remove(sessionId);
    }

    /**
     * Returns null for an unknown id, or for an id already replaced by resetSession.
     */
    public static ExcelUploadSession findSession(String sessionId) {
        return sessions.get(sessionId);
    }

    /**
     * Debug listing of registered ids, in hash order with a trailing comma. For example, two
     * sessions give sessions[id1,id2,].
     */
    public static String describeSessions() {
        StringBuilder sb = new StringBuilder();
        sb.append("sessions[");
        for (String s : sessions.keySet()) {
            sb.append(s).append(",");
        }
        sb.append("]");
        return sb.toString();
    }

    public LinkedHashMap<AlgorithmResult2, PaperNodeTask> getTaskMap() {
        return taskMap;
    }

    /**
     * Linear search over getResults(). It returns null for an empty id or when nothing matches,
     * and reUploadByIds reports either case as not_found_source.
     */
    private AlgorithmResult2 getImageById(String imageId) {
        if (TextUtils.isEmpty(imageId)) {
            return null;
        }
        for (AlgorithmResult2 image : getResults()) {
            if (TextUtils.equals(image.getId(), imageId)) {
                return image;
            }
        }
        return null;
    }

    /**
     * Returns one pair per requested id, in input order. Success only means a new task was queued,
     * not that the upload has finished.
     */
    @NonNull
    public List<Pair<String, UploadResult>> reUploadByIds(List<String> imageIds) {
        List<Pair<String, UploadResult>> result = new ArrayList<>();
        //根据id重新上传图片
        for (String imageId : imageIds) {
            AlgorithmResult2 imageInfo = getImageById(imageId);
            if (imageInfo == null) {
                result.add(new Pair<>(imageId, new UploadResult(false, "not_found_source")));
                continue;
            }
            // The image leaves the finished list before its new task starts, so the finished count
            // drops while the re-upload runs.
            synchronized (this) {
                finishedImages.remove(imageInfo);
            }
            //重新上传
            PaperNodeTask task = createUploadTask("reUpload", imageInfo);
            // Replacing the entry makes notifyImageUploaded and getTaskMap see the new task
            // instead of the old one.
            synchronized (this) {
                taskMap.put(imageInfo, task);
            }
            result.add(new Pair<>(imageId, new UploadResult(true, "success")));
        }
        return result;
    }

    /**
     * The counts, task and callback ids are snapshotted under the lock, then sent outside it, so
     * no lock is held during the notify call.
     */
    public void notifyImageUploaded(AlgorithmResult2 imageInfo) {
        PaperNodeTask imageTask;
        PaperNodeTask processTask = getProcessTask(imageInfo);
        // Position in getResults(). It is -1 once the image has been removed, and then nothing is
        // sent.
        int index = getResults().indexOf(imageInfo);
        int finishCount;
        int total;
        ArrayList<Integer> ids;
        synchronized (this) {
            imageTask = taskMap.get(imageInfo);
            finishCount = finishedImages.size();
            total = taskMap.keySet().size();
            ids = new ArrayList<>(jsCallbackIds);
        }
        // Nothing is sent before the page registers a callback id. For example, with 3 tasks, 2
        // finished and the image at index 1, the page receives finishCount 2, total 3 and index 1.
        if (ids.isEmpty() || index < 0) {
            return;
        }
        //回调H5通知某张图片上传完成
        ImageRectUtil.notifyUploadProgress(ids, sessionId, finishCount, total, index, imageInfo, imageTask, processTask);
    }

    public ExcelUploadSession setTabName(String tabName) {
        this.tabName = tabName;
        return this;
    }

    /**
     * Builds a chain that starts from a cache entry keyed by the original image and continues with
     * AlgorithmRouteSelector. The chain is queued under the image in taskManager and returned.
     * Callers store the returned task in taskMap themselves.
     */
    public PaperNodeTask createUploadTask(String tag, AlgorithmResult2 imageInfo) {
        ExcelLog.logInfo("excel", "upload origin image " + imageInfo.getId());
        //上传原图
        String key = CacheEntry2.createKey(imageInfo.getOriginImage());
        CacheEntry2.ImageCacheEntry cacheEntry = new CacheEntry2.ImageCacheEntry();
        cacheEntry.setKey(key);
        PaperNodeTask nodeTask = new PaperNodeTask(
                ProcessChain.create(cacheEntry, AlgorithmResult2.class)
                        .thenCreate(new AlgorithmRouteSelector(this))
        );
        // The tag argument becomes the paper id; callers pass reUpload or prepare_upload.
        nodeTask.setTag("table").setPaperId(tag);
        taskManager.addTask(imageInfo, nodeTask);
        // Finish and cancel are handled alike: both mark the image finished and push progress, so
        // a cancelled upload still advances the count.
        nodeTask.addListener(new ProcessListener() {
            @Override
            public void onFinish(boolean result, @Nullable IProcessNode<?, ?, ?> last) {
                synchronized (ExcelUploadSession.this) {
                    finishedImages.add(imageInfo);
                }
                ExcelLog.logInfo("excel", "upload origin image finish " + imageInfo.getId() + " url " + imageInfo.getUploadUrl());
                notifyImageUploaded(imageInfo);
            }

            @Override
            public void onProgress(IProcessNode node) {
            }

            @Override
            public void onCancel(@Nullable IProcessNode<?, ?, ?> current) {
                synchronized (ExcelUploadSession.this) {
                    finishedImages.add(imageInfo);
                }
                ExcelLog.logInfo("excel", "upload origin image cancel " + imageInfo.getId());
                notifyImageUploaded(imageInfo);
            }

            @Override
            public void onStart() {
            }
        });
        return nodeTask;
    }

    @Override
    public void openResultWindow() {
        //打开结果窗口
        WebWindowParams params = new WebWindowParams();
        // The page URL carries the session id so the page can address this session. The callback
        // set below records each js callback id the page reports.
        String tabId = CameraOnlineConfig.getTablePageUrl();
        tabId = URLUtil.addParam(tabId, "entry", entryTab, true);
        tabId = URLUtil.addParam(tabId, "source", "table", true);
        tabId = URLUtil.addParam(tabId, "onlineExcel", "1", true);
        tabId = URLUtil.addParam(tabId, "sessionId", sessionId, true);
        params.tabId = tabId;
        ExcelUploadSession session = this;
        params.webViewCallback = wrapper -> session.addJsCallbackId(wrapper.getJsCallBackId());
        params.extraTag = "camera";
        ExcelLog.logInfo("excel", "open result window " + tabId);
        MessageBus.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, params);
    }

    /**
     * Synchronized because notifyImageUploaded copies this list under the same monitor.
     */
    private synchronized boolean addJsCallbackId(Integer id) {
        return jsCallbackIds.add(id);
    }

    /**
     * The old id is unregistered before a new one is generated. After this, findSession with the
     * old id returns null, and the new id maps to this same object.
     */
    @Override
    public synchronized void resetSession() {
        super.reset();
        //清空所有数据
        jsCallbackIds.clear();
        finishedImages.clear();
        taskMap.clear();
        // Besides this session's own collections, the shared task manager's tasks are cleared as
        // well.
        taskManager.clearTasks();
        //注销原始session
        unregisterSession(sessionId);
        ExcelLog.logInfo("excel", "clear all data and unregister " + sessionId);
        sessionId = PaperNodeTask.generateTaskId();
        ExcelLog.logInfo("excel", "create and register new session " + sessionId);
        //注册新session
        registerSession(sessionId, this);
    }

    /**
     * Uploading starts as soon as an image is prepared. The cast expects every image of this
     * session to be an AlgorithmResult2.
     */
    @Override
    protected void onImagePrepared(PaperNodeTask task, BaseImageInfo image) {
        AlgorithmResult2 detResult = (AlgorithmResult2) image;
        PaperNodeTask uploadTask = createUploadTask("prepare_upload", detResult);
        synchronized (this) {
            taskMap.put(detResult, uploadTask);
        }
    }

    @Override
    public void removeImage(BaseImageInfo image) {
        AlgorithmResult2 eraseInfo = (AlgorithmResult2) image;
        super.removeImage(eraseInfo);
        // The null check comes after the super call. Otherwise the image is removed from both
        // collections and from the task manager.
        if (eraseInfo != null) {
            ExcelLog.logInfo("excel", "remove origin image  " + eraseInfo.getId());
            synchronized (this) {
                finishedImages.remove(eraseInfo);
                taskMap.remove(eraseInfo);
            }
            taskManager.removeTask(eraseInfo);
        }
    }

    /**
     * Adds a detect request built from bizType, the current tabName and the source image path.
     * setTabName only affects images created after it is called.
     */
    @Override
    protected AlgorithmResult2 createImageInfo(PaperPageNode sourceImage) {
        AlgorithmResult2 result = super.createImageInfo(sourceImage);
        result.setDetectRequest(new DetectRequestBuilder()
                .setSourcePath(bizType).setOutputPath(tabName).setExtra("default").setTag(sourceImage.getImagePath()));
        return result;
    }

    /**
     * Chain node that stores its string input as the upload url of the chain's global
     * AlgorithmResult2. It then reports success with no output.
     */
    public static class UploadUrlNode extends IProcessNode<String, String, AlgorithmResult2> {

        public UploadUrlNode() {
            super("up_url");
        }

        @Override
        protected void processInner(@NonNull NodeContext<AlgorithmResult2> context, String data, @NonNull ResultCallback<String, AlgorithmResult2> callBack) {
            // The cast expects the chain's global data to be an AlgorithmResult2.
            AlgorithmResult2 origin = (AlgorithmResult2) context.globalData;
            origin.setUploadUrl(data);
            callBack.onResult(true, context, null);
        }
    }
}
