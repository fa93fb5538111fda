/*
 * Takes files that other apps share or open, queues their paths in a static pending list, builds
 * statistics parameters for them, and then picks one of three paths: open the upload-destination
 * page at once, ask for storage permission first, or ask for all-files access first. A later call
 * to uploadPendingFiles takes and clears a snapshot of the queue and hands it to asyncUpload,
 * which runs or schedules a StartUploadTask for the chosen folder. Paths must be queued before
 * that call, because paths added afterwards wait for the next drain. Static flags record whether
 * the cloud drive home page has been shown and which home-page signals are still pending.
 */
package com.alrivik.feature.clouddrive.upload;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.alibaba.fastjson.JSON;
import com.uc.sdk.ulog.ULog;
import com.alrivik.base.homepagevisibility.SubscriberPage;
import com.alrivik.config.RuntimeSettings;
import com.alrivik.feature.clouddrive.CloudDriveHelper;
import com.alrivik.feature.lowactivity.LowActivityStatHelper;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.files.db.FileEnum;
import com.alrivik.services.permission.PermissionRequest;
import com.alrivik.services.permission.PermissionsUtil;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.permission.scene.StorageScene;
import com.ucweb.common.util.thread.ThreadManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import appcontext.AppContextHolder;
import filetype.FileTypeResolver;
import fileutil.FileUtil;
import messaging.MessageCenter;
import pagevisibility.PageSubscriptionManager;
import app.common.saf.SafImportHelper;
import storage.FileSizeFormatter;
import app.clouddrive.upload3.BrowseFileUriResultHandler;
import app.clouddrive.upload3.ManageStoragePermissionRequest;
import app.clouddrive.upload3.SendSingleFileUriResultHandler;
import urlcodec.UrlParamEncoder;

public class CloudDriveUploadHelper {
    public static boolean isUploadingFlag;
    /**
     * Set to true only by resetUploadState. While it is false, openUploadPathPage first opens the
     * home page window so the path page sits on top of it.
     */
    public static boolean cloudDriveLoaded = false;
    /**
     * Both pending flags are passed to the page subscription manager and cleared by
     * resetUploadState, so each signal is delivered at most once.
     */
    public static boolean pendingUploadFlag;
    public static boolean pendingRefreshFlag;

    /**
     * Paths waiting for a destination folder. They are guarded by the list's own monitor because
     * uploadMultipleFromIntent fills the list on a worker thread while uploadPendingFiles and
     * clearPendingFiles drain it elsewhere.
     */
    private static final List<String> pendingFilePaths = new ArrayList<>();

    /**
     * On denial nothing happens, and the queued paths stay until they are drained or cleared.
     * isGranted is unboxed, so it must not be null.
     */
    public static void onAllFilePermissionGranted(Map<String, Object> params, boolean hasVideo, Boolean isGranted) {
        if (isGranted) {
            openUploadPathPage(params, hasVideo);
            ULog.i("CloudDriveUploadHelper", "user granted all file permission");
        }
    }

    // 外部应用调用系统分享
    public static void uploadExternalFile(String srcPath) {
        // The path is queued before any page or permission prompt appears, so it is already
        // present when the destination is chosen.
        synchronized (pendingFilePaths) {
            pendingFilePaths.add(srcPath);
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("entry", "external");
        params.put("frompage", "external_send");
        List<String> fileTypeList = new ArrayList<>();
        String fileFormat = FileUtil.getFileFormat(new File(srcPath));
        fileTypeList.add(fileFormat);
        // The same format string is the single entry of the format list and the key checked
        // against VIDEO_FORMATS.
        boolean hasVideo = FileTypeResolver.VIDEO_FORMATS.contains(fileFormat);
        params.put("format", fileTypeList);
        params.put("uploadfile_entran", "");
        params.put("is_third_app", "1");
        params.put("file_number", "1");
        params.put("file_type", buildFileTypeParam(fileTypeList));
        // 无需存储权限的文件直接打开上传路径页
        if (FileSizeFormatter.canSkipStoragePermission(srcPath)) {
            openUploadPathPage(params, hasVideo);
        } else {
            List<String> uploadFiles = new ArrayList<>();
            uploadFiles.add(srcPath);
            // With SAF import enabled, uploadWithPermissionCheck classifies the file by type and
            // may demand all-files access. Otherwise only ordinary storage permission is
            // requested.
            if (SafImportHelper.isEnabled()) {
                uploadWithPermissionCheck(params, uploadFiles);
            } else {
                requestStoragePermission(params, hasVideo);
            }
        }
    }

    // 外部应用调用系统分享传入的文件
    public static void uploadFromOtherApp(String fileUri) {
        // Unlike uploadExternalFile, a path that does not exist is dropped silently: nothing is
        // queued and no page opens.
        if (FileUtil.exists(fileUri)) {
            synchronized (pendingFilePaths) {
                pendingFilePaths.add(fileUri);
            }
            HashMap<String, Object> params = new HashMap<>();
            params.put("entry", "external");
            params.put("frompage", "external_otherapp");
            List<String> fileTypeList = new ArrayList<>();
            File file = new File(fileUri);
            String filefmt = FileUtil.getFileFormat(file);
            fileTypeList.add(filefmt);
            params.put("format", fileTypeList);
            params.put("uploadfile_entran", "");
            params.put("is_third_app", "1");
            params.put("file_number", "1");
            params.put("file_type", buildFileTypeParam(fileTypeList));
            boolean hasVideo = FileTypeResolver.VIDEO_FORMATS.contains(filefmt);
            // 无需存储权限的文件直接打开上传路径页
            if (FileSizeFormatter.canSkipStoragePermission(fileUri)) {
                openUploadPathPage(params, hasVideo);
            } else {
                List<String> uploadFiles = new ArrayList<>();
                uploadFiles.add(fileUri);
                if (SafImportHelper.isEnabled()) {
                    uploadWithPermissionCheck(params, uploadFiles);
                } else {
                    requestStoragePermission(params, hasVideo);
                }
            }
        }
    }

    // 外部应用调用系统分享多文件
    public static void uploadMultipleFromIntent(Intent intent, ArrayList fileUris) {
        ExternalUriParser parser = new ExternalUriParser((Activity)AppContextHolder.getCurrentActivity(), intent);
        List<String> uploadFiles = new ArrayList<>();
        List<String> fileTypeList = new ArrayList<>();
        boolean isAllMediaFile = true;
        boolean hasVideo = false;
        // Each element of the raw list is cast to Uri, so an element of another type throws
        // ClassCastException.
        for (Object fileUri : fileUris) {
            String path = parser.getFilePath((Uri) fileUri);
            // URIs that resolve to no path are skipped and are not counted in file_number.
            if (!TextUtils.isEmpty(path)) {
                uploadFiles.add(path);
                String fileFormat = FileUtil.getFileFormat(new File(path));
                fileTypeList.add(fileFormat);

                // True only if every resolved path can skip permission. For example, a skippable
                // photo plus a non-skippable document gives false, so the permission flow runs for
                // the whole batch.
                isAllMediaFile = isAllMediaFile && FileSizeFormatter.canSkipStoragePermission(path);
                // Once any video is seen, hasVideo stays true for the remaining files.
                if (!hasVideo) {
                    hasVideo = FileTypeResolver.VIDEO_FORMATS.contains(fileFormat);
                }
            }
        }
        // If no URI resolved, nothing is queued and no page opens.
        if (!uploadFiles.isEmpty()) {
            synchronized (pendingFilePaths) {
                pendingFilePaths.addAll(uploadFiles);
            }
            HashMap<String, Object> params = new HashMap<>();
            params.put("entry", "external");
            params.put("frompage", "external_send");
            params.put("format", fileTypeList);
            params.put("uploadfile_entran", "");
            params.put("is_third_app", "1");
            params.put("file_number", String.valueOf(uploadFiles.size()));
            params.put("file_type", buildFileTypeParam(fileTypeList));
            if (isAllMediaFile) {
                openUploadPathPage(params, hasVideo);
            } else {
                // An effectively final copy, because the lambda cannot capture hasVideo, which is
                // reassigned in the loop.
                boolean videoIncluded = hasVideo;
                // This method runs on a worker thread started by handleSendMultipleIntent, so the
                // permission flow is posted to the UI thread.
                ThreadManager.post(ThreadManager.THREAD_UI, () -> {
                    if (SafImportHelper.isEnabled()) {
                        uploadWithPermissionCheck(params, uploadFiles);
                    } else {
                        requestStoragePermission(params, videoIncluded);
                    }
                });
            }
        }
    }

    /**
     * The list is copied and cleared under the lock, so paths added at the same moment are neither
     * lost nor uploaded twice. The caller's flags pass through, with hasCancelUpload fixed to
     * true.
     */
    public static void uploadPendingFiles(String targetFid, String targetPath, int msgType, Boolean resultCode, boolean isSingleFile) {
        List<String> filePaths;
        synchronized (pendingFilePaths) {
            filePaths = new ArrayList<>(pendingFilePaths);
            pendingFilePaths.clear();
        }
        asyncUpload(targetFid, targetPath, filePaths, true, msgType, resultCode, isSingleFile);
    }

    private static void asyncUpload(String targetFid, String targetPath, List<String> filePaths,
                                   boolean hasCancelUpload, int msgType, Boolean resultCode, boolean isSingleFile) {
        // An empty list or a missing target fid is logged and dropped. With uploadPendingFiles the
        // queue is already cleared by then, so those paths are not retried.
        if (filePaths == null || filePaths.isEmpty() || TextUtils.isEmpty(targetFid)) {
            ULog.d("CloudDriveUploadHelper", "asyncUpload filePaths=" + filePaths + ", targetDirFid=" + targetFid);
            return;
        }
        Runnable uploadTask = new StartUploadTask(filePaths, targetFid, targetPath, hasCancelUpload, msgType, resultCode, isSingleFile);
        // When the flag is false, a session-initialization message is sent first and the task
        // starts 500 ms later on the UI thread, which gives that message time to be handled. When
        // the flag is true, the task runs at once on the caller's thread.
        if (!RuntimeSettings.sHasExitWithoutKillProcess) {
            MessageCenter.getInstance().sendMessage(MessageDef.MSG_INIT_CLOUD_DRIVE_SESSION_IF_NEED);
            ThreadManager.postDelayed(ThreadManager.THREAD_UI, uploadTask, 500);
        } else {
            uploadTask.run();
        }
    }

    /**
     * Skips the pending queue: the one path goes straight to asyncUpload with an empty target path
     * and a null result code.
     */
    public static void uploadFileToDir(String targetFid, String srcPath, boolean isSingleFile, int msgType) {
        List<String> filePaths = new ArrayList<>();
        filePaths.add(srcPath);
        asyncUpload(targetFid, "", filePaths, isSingleFile, msgType, null, false);
    }

    /**
     * Maps each format to a category, keeps each category once in first-seen order, and joins them
     * with commas. For example, formats that resolve to video, image, video and an unknown type
     * give "video,image,others". A null or empty list, an unresolved format, or a type missing
     * from the switch counts as "others".
     */
    private static String buildFileTypeParam(List<String> fileTypeList) {
        if (fileTypeList == null || fileTypeList.isEmpty()) {
            return "others";
        }
        List<String> results = new ArrayList<>();
        for (String fileType : fileTypeList) {
            String ret = "others";
            FileEnum.FileType type = FileTypeResolver.getFileType(fileType);
            if (type != null) {
                switch (type) {
                    case video: ret = "video"; break;
                    case image: ret = "image"; break;
                    case doc: ret = "doc"; break;
                    case audio: ret = "audio"; break;
                    case arc: ret = "archive"; break;
                    case app: ret = "app"; break;
                }
            }
            if (!results.contains(ret)) {
                results.add(ret);
            }
        }
        return TextUtils.join(",", results);
    }

    public static void clearPendingFiles() {
        synchronized (pendingFilePaths) {
            pendingFilePaths.clear();
        }
    }

    // 外部应用调用系统查看
    public static void handleViewIntent(Intent intent) {
        // The action is matched without regard to case, and a null intent is rejected the same
        // way.
        if (intent == null || !"android.intent.action.VIEW".equalsIgnoreCase(intent.getAction())) {
            ULog.d("CloudDriveUploadHelper", "handleBrowseFile fail!!");
            return;
        }
        ExternalUriParser parser = new ExternalUriParser((Activity)AppContextHolder.getCurrentActivity(), intent);
        parser.parse(new BrowseFileUriResultHandler());
    }

    // 外部应用调用系统分享多文件
    public static void handleSendMultipleIntent(Intent intent) {
        if (intent == null || !"android.intent.action.SEND_MULTIPLE".equalsIgnoreCase(intent.getAction())) {
            ULog.d("CloudDriveUploadHelper", "handleSendMultipleFile fail!!");
            return;
        }
        // A missing EXTRA_STREAM yields null, and then nothing is queued.
        final ArrayList fileUris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        ULog.d("CloudDriveUploadHelper", "sendMultipleFile fileUris=" + fileUris);
        if (fileUris != null) {
            // URI resolution runs on a background executor, off the UI thread.
            ThreadManager.execute(() -> uploadMultipleFromIntent(intent, fileUris));
        }
    }

    // 外部应用调用系统分享
    public static void handleSendIntent(Intent intent) {
        if (intent == null || !"android.intent.action.SEND".equalsIgnoreCase(intent.getAction())) {
            ULog.d("CloudDriveUploadHelper", "handleSendSingleFile fail!!");
            return;
        }
        ExternalUriParser parser = new ExternalUriParser((Activity)AppContextHolder.getCurrentActivity(), intent);
        parser.parse(new SendSingleFileUriResultHandler());
    }

    // 判断待上传文件是否都无需存储权限
    public static boolean areAllPendingFilesSupported() {
        synchronized (pendingFilePaths) {
            // An empty queue returns false, so "nothing pending" is never treated as "all
            // supported". The loop returns as soon as one path fails the check.
            if (pendingFilePaths == null || pendingFilePaths.isEmpty()) {
                return false;
            }
            boolean isAllSupported = true;
            for (String filePath : pendingFilePaths) {
                isAllSupported = isAllSupported && FileSizeFormatter.canSkipStoragePermission(filePath);
                if (!isAllSupported) {
                    return false;
                }
            }
            return isAllSupported;
        }
    }

    /**
     * 通知网盘首页展示并重置上传状态
     */
    public static void resetUploadState() {
        // The current flag values are handed over before they are reset.
        PageSubscriptionManager.getInstance().notifyPageShown(SubscriberPage.CLOUD_DRIVE_HOMEPAGE, pendingUploadFlag, pendingRefreshFlag);
        pendingRefreshFlag = false;
        if (pendingUploadFlag) {
            pendingUploadFlag = false;
        }
        cloudDriveLoaded = true;
        LowActivityStatHelper.onCloudDriveHomeShown();
    }

    public static void requestStoragePermission(Map<String, Object> params, boolean hasVideo) {
        // Only a grant opens the page. A denial leaves the queued paths in place.
        ValueCallback<Boolean> dontAskAgainRequest = isGranted -> {
            if (isGranted) {
                openUploadPathPage(params, hasVideo);
                ULog.i("CloudDriveUploadHelper", "user granted clouddrive storage permission");
            }
        };

        PermissionRequest.PermissionRequestBuilder builder = new PermissionRequest.PermissionRequestBuilder();
        builder.setForce(true);//是否强制执行
        builder.setTag("CloudDrive_OpenPathPicker");//指定该拦截场景的tag
        PermissionRequest permissionRequest = new PermissionRequest(builder);
        PermissionsUtil.requestStoragePermission(dontAskAgainRequest, permissionRequest, StorageScene.CLOUD_DRIVE);
    }

    // 完整上传流程处理
    private static void uploadWithPermissionCheck(Map<String, Object> params, List<String> uploadFiles) {
        // Classification here uses FileTypeResolver types rather than canSkipStoragePermission. If
        // every file is an image, video or audio file, only ordinary storage permission is
        // requested. Otherwise all-files access is needed: if it is already held the page opens
        // directly, and if not, a request is posted to the UI thread.
        boolean isAllMediaFile = true;
        boolean hasVideo = false;
        for (String eachFile : uploadFiles) {
            FileEnum.FileType fileType = FileTypeResolver.getFileType(eachFile);
            isAllMediaFile = isAllMediaFile && (fileType == FileEnum.FileType.image || fileType == FileEnum.FileType.video ||  fileType == FileEnum.FileType.audio);
            if (!hasVideo) {
                hasVideo = fileType == FileEnum.FileType.video;
            }
        }
        if (isAllMediaFile) {
            requestStoragePermission(params, hasVideo);
        } else {
            if (PermissionsUtil.hasAllFilesAccess()) {
                openUploadPathPage(params, hasVideo);
            } else {
                ThreadManager.post(ThreadManager.THREAD_UI, new ManageStoragePermissionRequest(params, hasVideo));
            }
        }
    }

    private static void openUploadPathPage(Map<String, Object> params, boolean hasVideo) {
        // The home window is opened synchronously first, so it is loaded before the upload-path
        // window is stacked above it.
        if (!cloudDriveLoaded) {
            WebWindowParams webWindowParams = new WebWindowParams();
            webWindowParams.url = "https://www.clouddrive.example/?qk_tech=flutter&qk_biz=cloud_disk&qk_module=/clouddrive/main&qk_params=%7B%22statParams%22%3A%7B%22entry%22%3A%22external%22%7D%2C%22flutter_view_mode%22%3A%7B%22immerse%22%3Atrue%7D%2C%22params%22%3A%7B%22pageType%22%3A%22home%22%7D%2C%22window_mode%22%3A%7B%22anim_mode%22%3A%22noanim%22%7D%7D";
            webWindowParams.openType = WebWindowParams.OPEN_TYPE_WINDOW;
            MessageCenter.getInstance().sendMessageSync(MessageDef.LOAD_URL, 0, 0, webWindowParams);
        }

        Map<String, Object> extInfo = new HashMap<>();
        extInfo.put("crumbsStr", new ArrayList<>());
        extInfo.put("targetPath", "/云盘上传文件");
        extInfo.put("hasVideo", hasVideo);
        Map<String, Object> viewMode = new HashMap<>();
        viewMode.put("immerse", true);
        extInfo.put("flutter_view_mode", viewMode);
        extInfo.put("from", 2);
        // The callers' statistics map, including the raw format list, is embedded here and then
        // serialized together with the rest of extInfo.
        extInfo.put("statParams", params);

        String jsonSearch = JSON.toJSONString(extInfo);
        String modulePath = "https://www.clouddrive.example/?qk_tech=flutter&qk_biz=cloud_disk&qk_module=/clouddrive/upload_path&qk_params=";
        // The JSON is URL-encoded so it can be appended as the value of the trailing qk_params
        // query parameter.
        String param = UrlParamEncoder.encode(jsonSearch);
        String url = modulePath + param;

        WebWindowParams webWindowParams = new WebWindowParams();
        webWindowParams.url = url;
        webWindowParams.openType = WebWindowParams.OPEN_TYPE_WINDOW;
        MessageCenter.getInstance().sendMessageSync(MessageDef.LOAD_URL, 0, 0, webWindowParams);
    }
}
