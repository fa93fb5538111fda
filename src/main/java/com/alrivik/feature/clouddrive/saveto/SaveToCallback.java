package com.alrivik.feature.clouddrive.saveto;

import java.util.List;
import java.util.Map;

import archive.ArchiveEntry;
import archive.ArchiveFileInfo;
import archive.ArchiveInfo;
import archive.ArchiveProgress;

/**
 * The result of one save to the cloud drive, as {@link SaveToManager} reports it. The flows name
 * their hooks differently, so each step has a chain of hooks, each passing to the next by default;
 * a flow overrides the one it knows:
 * failure: onFail -> onFailed -> onSaveFailed;
 * a step that waits on the user: onShowDialog -> onLoading -> onSaveFailedWithAction -> onNeedConfirm;
 * a server result code: onErrorCode -> onError -> onResultCode;
 * the stat params of the save: onStat -> onExtraInfo;
 * success: onSuccess -> onResolved -> onSaveSuccess.
 */
public abstract class SaveToCallback implements SaveToListener {

    /** Where the save was started from (e.g. "filetransfer", "dl_list"). */
    protected final String source;
    /** The kind of save (e.g. "fastdown" for fast download). */
    protected final String scene;

    protected SaveToCallback(String source, String scene) {
        this.source = source;
        this.scene = scene;
    }

    public String getSource() {
        return source;
    }

    public String getScene() {
        return scene;
    }

    /**
     * Ends this callback's part in the save: a resumable save keeps the sessions the callback
     * holds (the download goes on from its available URL); otherwise they are removed.
     */
    protected void finishCallback(boolean resumable) {
        if (!resumable) {
            SaveToSessionManager.getInstance().removeSessions(this);
        }
    }

    /** Whether this is the save of a fast download. */
    protected boolean isLordeRa() {
        return "fastdown".equals(scene);
    }

    @Override
    public void onSaveResult(boolean success, String fid, int errorCode, String message) {
    }

    // ---------------------------------------------------------------- failure

    protected void onFail(String debugMessage, String toastMessage) {
        onFailed(debugMessage, toastMessage);
    }

    protected void onFailed(String debugMessage, String toastMessage) {
        onSaveFailed(debugMessage, toastMessage);
    }

    protected void onSaveFailed(String debugMessage, String toastMessage) {
    }

    // ---------------------------------------------------------------- waiting on the user

    protected void onShowDialog(String title, String url, String savePath, Runnable onStop) {
        onLoading(title, url, savePath, onStop);
    }

    protected void onLoading(String title, String url, String savePath, Runnable onStop) {
        onSaveFailedWithAction(title, url, savePath, onStop);
    }

    protected void onSaveFailedWithAction(String title, String url, String savePath, Runnable onStop) {
        onNeedConfirm(title, url, savePath, onStop);
    }

    protected void onNeedConfirm(String title, String url, String savePath, Runnable onStop) {
    }

    // ---------------------------------------------------------------- result code

    protected void onErrorCode(int errorCode, String errorMessage) {
        onError(errorCode, errorMessage);
    }

    protected void onError(int errorCode, String errorMessage) {
        onResultCode(errorCode, errorMessage);
    }

    protected void onResultCode(int errorCode, String errorMessage) {
    }

    // ---------------------------------------------------------------- stats

    protected void onStat(Map<String, String> params) {
        onExtraInfo(params);
    }

    protected void onExtraInfo(Map<String, String> params) {
    }

    // ---------------------------------------------------------------- success

    protected void onSuccess(boolean failed, long gid, List<ArchiveEntry> entries, String originUrl,
                             ArchiveProgress progress, ArchiveFileInfo fileInfo, String availableUrl,
                             String savePath, ArchiveInfo info, int kind, int state) {
        onResolved(failed, gid, entries, originUrl, progress, fileInfo, availableUrl, savePath, info, kind, state);
    }

    protected void onResolved(boolean failed, long gid, List<ArchiveEntry> entries, String originUrl,
                              ArchiveProgress progress, ArchiveFileInfo fileInfo, String availableUrl,
                              String savePath, ArchiveInfo info, int kind, int state) {
        onSaveSuccess(failed, gid, entries, originUrl, progress, fileInfo, availableUrl, savePath, info, kind, state);
    }

    protected void onSaveSuccess(boolean failed, long gid, List<ArchiveEntry> entries, String originUrl,
                                 ArchiveProgress progress, ArchiveFileInfo fileInfo, String availableUrl,
                                 String savePath, ArchiveInfo info, int kind, int state) {
    }

    // ---------------------------------------------------------------- dispatch (SaveToManager)

    final void dispatchFail(int errorCode, String debugMessage, String toastMessage) {
        onErrorCode(errorCode, toastMessage);
        onFail(debugMessage, toastMessage);
        onSaveResult(false, null, errorCode, debugMessage);
    }

    final void dispatchStat(Map<String, String> params) {
        onStat(params);
    }

    final void dispatchSuccess(long gid, String originUrl, ArchiveFileInfo fileInfo, String availableUrl,
                               String savePath, ArchiveInfo info, int kind) {
        onErrorCode(0, null);
        onSuccess(false, gid, null, originUrl, null, fileInfo, availableUrl, savePath, info, kind, 0);
        onSaveResult(true, fileInfo != null ? fileInfo.getFid() : null, 0, null);
    }
}
