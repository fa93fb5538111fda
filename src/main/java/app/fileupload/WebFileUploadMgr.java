/*
 * Uploads files for web pages through one shared uploader and reports each file's progress back as
 * a global JS event. startUpload wraps each file in a search item, stores its config and file info
 * in a static map keyed by that item, and starts the upload. The listener callbacks then feed
 * reportFileUploadStatus, which looks the item up again, builds a JSON status and sends it over
 * the message bus. Finished and failed uploads remove the item from both the uploader and the map,
 * so later callbacks for that item send nothing. The class is a singleton reached through
 * getInstance.
 */
package app.fileupload;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.uc.sdk.ulog.ULog;
import com.alrivik.ai.oss.AIOssCallbackResponse;
import com.alrivik.feature.searchpage.model.fileupload.FileUploadListener;
import com.alrivik.feature.searchpage.model.fileupload.SearchAiFileUploader;
import com.ucweb.common.util.msg.MessageDef;

import logging.Logger2;

import java.util.concurrent.ConcurrentHashMap;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONArray;
import org.json.JSONObject;

import app.files.FileUtils2;
import cms.CmsConfig;
import messaging.MessageBus;
import searchitem.SearchResultItem;
import searchitem.FileSearchItem;

public class WebFileUploadMgr {
    /**
     * Static, so one uploader serves every upload, and all listener registrations go to it.
     */
    private static final SearchAiFileUploader uploader = new SearchAiFileUploader("", "");
    /**
     * An entry lives from startUpload until a finished or failed report. Lookups depend on the
     * item's equals and hashCode, so callbacks must hand back the item that was passed to
     * uploader.startUpload.
     */
    private static final ConcurrentHashMap<SearchResultItem, UploadEntry> uploadTasks = new ConcurrentHashMap<>();

    /**
     * Turns uploader callbacks into status reports by casting the callback object back to the
     * SearchResultItem used as the map key. The notice, start and cancel callbacks report nothing.
     */
    private final FileUploadListener uploadListener = new FileUploadListener() {

        @Override
        public void onUploadNotice(@NotNull Object o, @NotNull String code, @NotNull String message, @NotNull Map extra) {

        }

        @Override
        public void onUploadFailed(@NotNull Object o, @NotNull String errCode, @NotNull String errMsg, @NotNull Map extra) {
            // Progress is passed as -100, so a failure report carries an upload_progress of -1.0.
            reportFailure((SearchResultItem) o, -100, UPLOAD_FAILED, errCode, errMsg, extra);
        }

        @Override
        public void onUploadStart(@NotNull Object o) {

        }

        @Override
        public void onUploadSuccess(@NotNull Object o, long processSize, long totalSize, boolean success, @Nullable Map extra) {
            // Reports 100, which gives an upload_progress of 1.0. The size and success arguments
            // are not used.
            reportStatus((SearchResultItem) o, 100, FINISHED, null);
        }

        @Override
        public void onUploadCancel(@NotNull Object o) {

        }

        @Override
        public void onUploadProgress(@NotNull Object o, int progress) {
            // Progress is treated as a percentage, so 37 is reported as an upload_progress of
            // 0.37.
            reportStatus((SearchResultItem) o, progress, UPLOADING, null);
        }
    };

    /**
     * These codes choose the branch in reportFileUploadStatus. UPLOADING matches no branch and
     * keeps the default uploading status.
     */
    private static final int UPLOADING = 1;
    private static final int FINISHED = 2;
    private static final int UPLOAD_FAILED = 3;

    private void reportFailure(SearchResultItem item, float progress, int uploadStatus, String errCode, @NotNull String errMsg, Map<String, String> extra) {
        reportFileUploadStatus(item, progress, uploadStatus, errCode, errMsg, extra);
    }

    /**
     * Sends a report that is not a failure, with null error fields.
     */
    private void reportStatus(SearchResultItem item, float progress, int uploadStatus, Map<String, String> extra) {
        reportFileUploadStatus(item, progress, uploadStatus, null, null, extra);
    }

    /**
     * Builds the JSON payload for one file and broadcasts it. The status defaults to uploading.
     * FINISHED adds the material id, the url and an optional meta from the uploader's callback
     * response. FAILED adds error fields, with nulls turned into empty strings. Both FINISHED and
     * FAILED end the task. A JSON error is logged, and whatever was built up to that point is
     * still sent.
     */
    private void reportFileUploadStatus(SearchResultItem item, float progress, int uploadStatus, String errCode, @NotNull String errMsg, Map<String, String> extra) {
        JSONObject resultJson = new JSONObject();
        UploadEntry entry = uploadTasks.get(item);
        // No entry means the item was never started here or has already finished or failed, so
        // nothing is sent.
        if (null == entry) {
            return;
        }
        UploadConfig2 uploadConfig = entry.config;
        UploadFileInfo uploadFileInfo = entry.fileInfo;
        try {
            resultJson.put("biz_id", uploadConfig.bizId);
            resultJson.put("biz_entry", uploadConfig.bizEntry);
            JSONObject uploadFileJsonObject = new JSONObject();
            uploadFileJsonObject.put("file_name", uploadFileInfo.fileName);
            uploadFileJsonObject.put("file_path", uploadFileInfo.filePath);
            // Scales the 0 to 100 value down to a 0 to 1 fraction.
            uploadFileJsonObject.put("upload_progress", progress / 100.0f);
            String fileStatus = "uploading";
            if (uploadStatus == FINISHED) {
                fileStatus = "finished";
                // The callback response is read here, before the task is removed from the uploader
                // below.
                AIOssCallbackResponse ossResponse = uploader.getCallbackResponse(item);
                uploadFileJsonObject.put("material_id", ossResponse.data.material_id);
                uploadFileJsonObject.put("url", ossResponse.data.material_url);
                // meta holds a JSON string. If it fails to parse, the error is logged and the
                // report goes out without meta.
                if (!TextUtils.isEmpty(ossResponse.data.meta)) {
                    try {
                        uploadFileJsonObject.put("meta", new JSONObject(ossResponse.data.meta));
                    } catch (Throwable e) {
                        Log.e("CommonWebFileUploadMgr", "reportFileUploadStatus: meta parse failed", e);
                    }
                }
                // Removing the item from both the uploader and the map makes this the last report
                // for it.
                uploader.removeTask(item);
                uploadTasks.remove(item);
            } else if (uploadStatus == UPLOAD_FAILED) {
                fileStatus = "failed";
                // Null error fields become empty strings, so both keys are always present in a
                // failure payload.
                if (null == errCode) {
                    errCode = "";
                }
                if (null == errMsg) {
                    errMsg = "";
                }
                uploadFileJsonObject.put("err_code", errCode);
                uploadFileJsonObject.put("err_msg", errMsg);
                uploader.removeTask(item);
                uploadTasks.remove(item);
            }
            uploadFileJsonObject.put("file_status", fileStatus);

            // The payload always holds a files array containing just this one file.
            JSONArray uploadFiles = new JSONArray();
            uploadFiles.put(uploadFileJsonObject);
            resultJson.put("files", uploadFiles);
        } catch (Exception e) {
            Logger2.logError("json pack error", e);
        }

        // Runs even after a JSON error, so a partly built payload can still be sent.
        ULog.i("CommonWebFileUploadMgr", "reportFileUploadStatus: " + uploadConfig + " " + uploadFileInfo + " resultJson = [" + resultJson + "]");
        HashMap<String, Object> eventMessage = new HashMap<>();
        eventMessage.put("event_name", "UCEVT_FileUpload_status_report");
        eventMessage.put("event_params", resultJson);
        // Sends the event name and the JSON params as a global JS event message on the message
        // bus.
        MessageBus.getInstance().send(MessageDef.MSG_SEND_GLOBAL_JS_EVENT, 0, 0, eventMessage);
    }

    /**
     * Starts one upload per file, and all of them share the same config. Each file becomes a
     * FileSearchItem built from its path, extension, name and size. That item is the key the
     * listener later reports against.
     */
    public void startUpload(UploadConfig2 config, @NotNull List<UploadFileInfo> uploadFileInfos) {
        for (UploadFileInfo fileInfo : uploadFileInfos) {
            ULog.i("CommonWebFileUploadMgr", "upload: " + config + " " + fileInfo);
            String fileAbsolutePath = fileInfo.filePath;
            SearchResultItem uploadSource = new FileSearchItem(fileAbsolutePath, true, FileUtils2.getFileExtension(fileAbsolutePath), fileInfo.fileName, fileInfo.fileSize);

            // When multipart is on but the size is zero or negative, the size is read from
            // CmsConfig, with 4096 KB as the fallback. The config is shared across the loop, so
            // the first file fills it in and later files keep that value.
            if (config.useMultiPart && config.multiPartSize <= 0) {
                config.multiPartSize = CmsConfig.getInt("common_file_upload_multi_part_size_kb", 4096);
            }

            uploader.addListener(uploadListener);
            UploadEntry entry = new UploadEntry();
            entry.config = config;
            entry.fileInfo = fileInfo;
            // The entry is stored before the upload starts, so callbacks that arrive early can
            // still find it.
            uploadTasks.put(uploadSource, entry);
            uploader.startUpload(config.bizId, config.bizEntry, uploadSource, config.useMultiPart, false);
        }
    }

    /**
     * Private, so the holder's instance is the only one.
     */
    private WebFileUploadMgr() {
    }

    /**
     * INSTANCE is created when this holder class is first initialized, which happens on the first
     * getInstance call.
     */
    private static class UploaderHolder {
        private static final WebFileUploadMgr INSTANCE = new WebFileUploadMgr();

        public static WebFileUploadMgr get() {
            return INSTANCE;
        }
    }

    /**
     * Pairs a file with the config it was started with.
     */
    private static class UploadEntry {
        public UploadFileInfo fileInfo;
        public UploadConfig2 config;
    }

    public static WebFileUploadMgr getInstance() {
        return UploaderHolder.get();
    }

    /**
     * Upload settings for one startUpload call. multiPartSize may be filled in by startUpload, and
     * that change stays in this object.
     */
    public static class UploadConfig2 {
        // 业务id
        public String bizId;

        // 业务入口
        public String bizEntry;

        // 业务host
        public String bizHost;

        // 是否分片上传；为true且分片大小未设置时，使用CMS配置的默认值
        public boolean useMultiPart;
        // 分片大小(KB)
        public int multiPartSize;

        @NonNull
        @Override
        public String toString() {
            return "UploadConfig{" +
                    "bizId='" + bizId + '\'' +
                    ", bizEntry='" + bizEntry + '\'' +
                    ", bizHost='" + bizHost + '\'' +
                    ", useMultiPart=" + useMultiPart +
                    ", multiPartSize=" + multiPartSize +
                    '}';
        }
    }

    /**
     * Describes one file to upload. filePath also supplies the extension and the search item's
     * path.
     */
    public static class UploadFileInfo {
        // 文件路径
        public String filePath;
        // 文件名称
        public String fileName;
        // 文件大小
        public long fileSize;

        @NonNull
        @Override
        public String toString() {
            return "UploadFileInfo{" +
                    "filePath='" + filePath + '\'' +
                    ", fileName='" + fileName + '\'' +
                    ", fileSize=" + fileSize +
                    '}';
        }
    }
}
