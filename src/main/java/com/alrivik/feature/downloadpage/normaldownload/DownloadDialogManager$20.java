/*
 * SaveToCallback that reacts to saving val$task by updating the dialog's DownloadCallback, opening
 * previews and logging statistics. onResultCode handles nonzero codes: some dismiss the dialog and
 * post a UI Runnable, and every nonzero code logs a loading result of "0". onSaveSuccess branches
 * on the returned ArchiveFileInfo. Type 4 opens a web document preview, type 7 routes to a
 * compressed-file preview, and apk types start an APK download. With no file info and a non-apk
 * type it falls back to openWithLocalDownload. Every onSaveSuccess call ends with a statPreview
 * record.
 */
package com.alrivik.feature.downloadpage.normaldownload;

import com.google.gson.Gson;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.alrivik.feature.clouddrive.CloudDriveUrls;
import com.alrivik.feature.clouddrive.FileActionTask;
import com.alrivik.feature.clouddrive.download.ApkDownloader;
import com.alrivik.feature.clouddrive.model.CmsDocPreviewSwitch;
import com.alrivik.feature.clouddrive.push.OfflineErrorTask32005;
import com.alrivik.feature.clouddrive.saveto.SaveToCallback;
import com.alrivik.feature.downloadpage.dialog.DownloadDialogConstants;
import com.alrivik.feature.downloadpage.normaldownload.model.CloudFileInfo;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.model.SettingFlags;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.thread.ThreadManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import archive.ArchiveEntry;
import archive.ArchiveFileInfo;
import archive.ArchiveInfo;
import archive.ArchiveProgress;
import app.files.FileUtils2;
import message.MessageBus;
import app.request.DeeplinkRouter;
import util.StringUtils2;

class DownloadDialogManager$20 extends SaveToCallback {
    /**
     * May be null. Every use of it in this class is guarded by a null check.
     */
    final DownloadDialogConstants.DownloadCallback val$callback;
    /**
     * Read only by the openWithLocalDownload fallback.
     */
    final boolean val$isWifiRequired;
    final DownloadDialogManager this$0;
    /**
     * Serves as the local download path and is passed to every statistic call.
     */
    final String val$path;
    /**
     * The file-type checks in onSaveSuccess read this field, while the statistics read this$0.task
     * at call time.
     */
    final CloudFileInfo val$task;

    /**
     * source and scene go only to SaveToCallback's constructor; the other arguments are stored for
     * the callbacks.
     */
    DownloadDialogManager$20(DownloadDialogManager manager, String source, String scene, String path, CloudFileInfo cloudFileInfo, DownloadDialogConstants.DownloadCallback downloadCallback, boolean isWifiRequired) {
        super(source, scene);
        this.this$0 = manager;
        this.val$path = path;
        this.val$task = cloudFileInfo;
        this.val$callback = downloadCallback;
        this.val$isWifiRequired = isWifiRequired;
    }

    @Override // com.alrivik.feature.clouddrive.saveto.SaveToCallback
    protected void onSaveFailed(String debugMessage, String toastMessage) {
        // Only onError is signalled; both messages are unused.
        if (this.val$callback != null) {
            this.val$callback.onError();
        }
    }

    @Override // com.alrivik.feature.clouddrive.saveto.SaveToCallback
    protected void onSaveFailedWithAction(String title, String url, String savePath, Runnable onStop) {
        // The title, url, savePath and onStop arguments are ignored, so onStop is never run here.
        if (this.val$callback != null) {
            this.val$callback.onError();
        }
    }

    @Override // com.alrivik.feature.clouddrive.saveto.SaveToCallback
    protected void onResultCode(int errorCode, String errorMessage) {
        // Zero does nothing. Any other code logs loading result "0", including codes outside the
        // list below, which also skip dismissing the dialog.
        if (errorCode != 0) {
            // Each listed code dismisses the dialog before posting its Runnable to the UI thread.
            // 32006 and 32018 share one handler.
            if (errorCode == 32006 || errorCode == 32018) {
                this.this$0.dismissDialog();
                ThreadManager.post(ThreadManager.THREAD_UI, new DownloadDialogManager$20$1());
            } else if (errorCode == 32005) {
                this.this$0.dismissDialog();
                ThreadManager.post(ThreadManager.THREAD_UI, new OfflineErrorTask32005());
            } else if (errorCode == 32003) {
                this.this$0.dismissDialog();
                ThreadManager.post(ThreadManager.THREAD_UI, new DownloadDialogManager$20$3());
            } else if (errorCode == 32004) {
                this.this$0.dismissDialog();
                ThreadManager.post(ThreadManager.THREAD_UI, new DownloadDialogManager$20$4());
            }
            DownloadDialogManager downloadDialogManager = this.this$0;
            String taskFileType = this.this$0.task.fileType;
            // The bucket is "doc" for document types and "archive" for every other type, apk
            // included.
            String statFileType = DownloadDialogManager.isDocumentType(taskFileType) ? "doc" : "archive";
            String path = this.val$path;
            CloudFileInfo cloudFileInfo = this.this$0.task;
            String source = cloudFileInfo.source;
            String referer = cloudFileInfo.referer;
            String url = cloudFileInfo.url;
            String fileType = cloudFileInfo.fileType;
            String fileNameOf = DownloadDialogManager.callGetFileName(this.this$0);
            DownloadDialogManager.statLoadingResult(downloadDialogManager, taskFileType, statFileType, path, source, referer, url, fileType, fileNameOf, "0", "0");
        }
    }

    @Override // com.alrivik.feature.clouddrive.saveto.SaveToCallback
    protected void onExtraInfo(Map<String, String> map) {
    }

    @Override // com.alrivik.feature.clouddrive.saveto.SaveToCallback
    protected void onSaveSuccess(boolean failed, long gid, List<ArchiveEntry> entries, String originUrl, ArchiveProgress progress, final ArchiveFileInfo archiveFileInfo, String availableUrl, String savePath, ArchiveInfo info, int kind, int state) {
        // Non-null file info is handled by its type. A null value goes to the apk or
        // local-download branches further down.
        if (archiveFileInfo != null) {
            if (archiveFileInfo.getType() == 4) {
                WebWindowParams webWindowParams = new WebWindowParams();
                String encodedShareUrl = null;
                try {
                    CloudFileInfo cloudFileInfo = this.this$0.task;
                    // A null task encodes as an empty shareUrl. UTF-8 is a charset every Java
                    // platform must support, so this catch is not expected to run.
                    encodedShareUrl = URLEncoder.encode(cloudFileInfo != null ? cloudFileInfo.url : "", "UTF-8");
                } catch (UnsupportedEncodingException unused) {
                }
                String previewUrl;
                // A format containing "pdf" in any case, such as "application/PDF", picks the PDF
                // preview. Empty formats go to the suffix check.
                if (StringUtils2.isNotEmpty(archiveFileInfo.getFormat()) && archiveFileInfo.getFormat().toLowerCase().contains("pdf")) {
                    previewUrl = CloudDriveUrls.getPdfPreviewUrl();
                } else {
                    // The suffix is compared with equals, so a listed "docx" does not match
                    // "DOCX".
                    String suffix = FileUtils2.getExtension(archiveFileInfo.getFileName(), false);
                    String baseUrl = CloudDriveUrls.baseUrl;
                    // A fresh default is used when the CMS key has no data; otherwise only the
                    // first list entry counts.
                    CmsDocPreviewSwitch cmsDocPreviewSwitch = new CmsDocPreviewSwitch();
                    CMSData multiDataConfig = CMSService.getInstance().getMultiDataConfig("cms_cloud_new_doc_preview_switch", CmsDocPreviewSwitch.class);
                    if (multiDataConfig != null && multiDataConfig.getBizDataList() != null && !multiDataConfig.getBizDataList().isEmpty()) {
                        cmsDocPreviewSwitch = (CmsDocPreviewSwitch) multiDataConfig.getBizDataList().get(0);
                    }
                    // The new preview is used only when the switch is on and the suffix is listed
                    boolean useNewPreview = false;
                    // "1".equals is null-safe, so a missing value keeps the old document preview
                    // URL.
                    if ("1".equals(cmsDocPreviewSwitch.getValue())) {
                        Iterator<CmsDocPreviewSwitch.ListSuffix> iterator = cmsDocPreviewSwitch.getList().iterator();
                        while (iterator.hasNext()) {
                            if (suffix.equals(iterator.next().getSuffix())) {
                                useNewPreview = true;
                                break;
                            }
                        }
                    }
                    previewUrl = useNewPreview ? CloudDriveUrls.getNewDocPreviewUrl() : CloudDriveUrls.getDocPreviewUrl();
                }
                // Parameters are appended with "&". Example: fid "abc" and task url "s?x=1" give
                // previewUrl + "&fid=abc&scene=download&shareUrl=s%3Fx%3D1".
                webWindowParams.tabId = previewUrl + "&fid=" + archiveFileInfo.getFid() + "&scene=download&shareUrl=" + encodedShareUrl;
                // The preview URL travels to LOAD_URL in webWindowParams.tabId.
                MessageBus.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, webWindowParams);
                // A fixed SettingFlags boolean is set to true each time a document preview opens.
                SettingFlags.setBoolean("4B2DC11485B3386271F333F71DBD5F2B", true);
                JSONArray put = new JSONArray().put(archiveFileInfo.getFid());
                // A FileActionTask with action "VIEW_FILE" and a one-element fid array runs on the
                // background thread.
                ThreadManager.post(ThreadManager.THREAD_BACKGROUND, new FileActionTask(put, "VIEW_FILE", new JSONObject(), null));
            } else if (archiveFileInfo.getType() == 7) {
                String fid = archiveFileInfo.getFid();
                String fileName = archiveFileInfo.getFileName();
                // The Gson payload is
                // {"params":{"fileModel":"{\"fid\":…,\"file_name\":…}","source":"download"},"flutter_view_mode":{"immerse":true}}.
                // fileModel is a JSON string nested inside it.
                Map hashMap = new HashMap();
                HashMap hashMap2 = new HashMap();
                JSONObject jSONObject = new JSONObject();
                try {
                    jSONObject.put("fid", fid);
                    jSONObject.put("file_name", fileName);
                } catch (JSONException unused2) {
                }
                hashMap2.put("fileModel", jSONObject.toString());
                hashMap2.put("source", "download");
                hashMap.put("params", hashMap2);
                HashMap hashMap3 = new HashMap();
                hashMap3.put("immerse", Boolean.TRUE);
                hashMap.put("flutter_view_mode", hashMap3);
                String encodedParams = null;
                try {
                    // If encoding fails, encodedParams stays null and "null" is appended to the route.
                    encodedParams = URLEncoder.encode(new Gson().toJson(hashMap), "UTF-8");
                } catch (UnsupportedEncodingException unused3) {
                }
                ((DeeplinkRouter) DeeplinkRouter.getInstance()).handle("http://www.browser.example?qk_tech=flutter&qk_biz=cloud_disk&qk_module=/clouddrive/compress_preview&qk_params=" + encodedParams);
                // As with type 4, the fid goes to a background FileActionTask, this time with
                // action "UNZIP".
                JSONArray put2 = new JSONArray().put(archiveFileInfo.getFid());
                ThreadManager.post(ThreadManager.THREAD_BACKGROUND, new FileActionTask(put2, "UNZIP", new JSONObject(), null));
            } else if (DownloadDialogManager.isApkType(this.val$task.fileType)) {
                ApkDownloader.getInstance().downloadApk(archiveFileInfo.getFid());
            }
            if (this.val$callback != null) {
                // Archive types show 100 percent and get onSuccess 300 ms later on the UI thread.
                // All other types get onSuccess at once.
                if (DownloadDialogManager.isArchiveType(this.val$task.fileType)) {
                    this.val$callback.onProgress(100, true);
                    ThreadManager.postDelayed(ThreadManager.THREAD_UI, new Runnable() {
                        @Override
                        public void run() {
                            DownloadDialogManager$20.this.val$callback.onSuccess();
                        }
                    }, 300L);
                } else {
                    this.val$callback.onSuccess();
                }
            }
            DownloadDialogManager downloadDialogManager2 = this.this$0;
            String taskFileType = this.this$0.task.fileType;
            String statFileType = DownloadDialogManager.isDocumentType(taskFileType) ? "doc" : "archive";
            String path = this.val$path;
            CloudFileInfo cloudFileInfo2 = this.this$0.task;
            // A save with file info logs loading result "2".
            DownloadDialogManager.statLoadingResult(downloadDialogManager2, taskFileType, statFileType, path, cloudFileInfo2.source, cloudFileInfo2.referer, cloudFileInfo2.url, cloudFileInfo2.fileType, DownloadDialogManager.callGetFileName(this.this$0), "2", "0");
        } else if (DownloadDialogManager.isApkType(this.val$task.fileType)) {
            DownloadDialogConstants.DownloadCallback downloadCallback2 = this.val$callback;
            if (downloadCallback2 != null) {
                downloadCallback2.onSuccess();
            }
        } else {
            // This branch takes the dialog's own DownloadCallback rather than val$callback, then
            // downloads locally with the same path and Wi-Fi flag.
            DownloadDialogConstants.DownloadCallback downloadCallback = DownloadDialogManager.getDialog(this.this$0).getDownloadCallback();
            DownloadDialogManager.openWithLocalDownload(this.this$0, this.val$task, this.val$path, this.val$isWifiRequired, downloadCallback);
            DownloadDialogManager downloadDialogManager3 = this.this$0;
            String taskFileType = this.this$0.task.fileType;
            String statFileType = DownloadDialogManager.isDocumentType(taskFileType) ? "doc" : "archive";
            String path = this.val$path;
            CloudFileInfo cloudFileInfo3 = this.this$0.task;
            String source = cloudFileInfo3.source;
            String referer = cloudFileInfo3.referer;
            String url = cloudFileInfo3.url;
            String fileType = cloudFileInfo3.fileType;
            String fileNameOf2 = DownloadDialogManager.callGetFileName(this.this$0);
            // In the local-download fallback, documents log "2" and every other type logs "1".
            String loadingResult = DownloadDialogManager.isDocumentType(this.this$0.task.fileType) ? "2" : "1";
            DownloadDialogManager.statLoadingResult(downloadDialogManager3, taskFileType, statFileType, path, source, referer, url, fileType, fileNameOf2, loadingResult, "0");
        }
        // Runs after every branch. The final argument is "1" when file info came back and "0" when
        // it was null.
        DownloadDialogManager downloadDialogManager4 = this.this$0;
        String taskFileType = this.this$0.task.fileType;
        String statFileType = DownloadDialogManager.isDocumentType(taskFileType) ? "doc" : "archive";
        String path = this.val$path;
        CloudFileInfo cloudFileInfo4 = this.this$0.task;
        String source = cloudFileInfo4.source;
        String referer = cloudFileInfo4.referer;
        String url = cloudFileInfo4.url;
        String fileType = cloudFileInfo4.fileType;
        String fileNameOf3 = DownloadDialogManager.callGetFileName(this.this$0);
        DownloadDialogManager.statPreview(downloadDialogManager4, taskFileType, statFileType, path, source, referer, url, fileType, fileNameOf3, archiveFileInfo == null ? "0" : "1");
    }
}
