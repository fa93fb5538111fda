package com.alrivik.feature.study.wximport;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import account.AccountManager;
import apputil.AppInstallUtil;
import kotlin.Unit;
import servicehub.ServiceHub;

/**
 * Imports files picked in WeChat through the WeChat import page ({@link WeChatImportService}): the
 * page gets the user id, the accepted extensions and the most files to pick, and answers with a
 * url whose "param" query holds {"userId", "file_list"}. The picked files are kept until the next
 * import; the callback tells whether any were picked.
 */
public abstract class BaseWxImportHandler {

    /** Gets whether the import picked files. */
    public interface ImportCallback {
        void onResult(boolean isSuccess);
    }

    private static final String WECHAT_PACKAGE = "com.tencent.mm";

    private final List<JSONObject> importedFiles = new ArrayList<>();
    @Nullable
    private ImportCallback importCallback;

    public static boolean isWeChatInstalled() {
        return AppInstallUtil.isInstalled(WECHAT_PACKAGE);
    }

    public void setImportCallback(@Nullable ImportCallback callback) {
        this.importCallback = callback;
    }

    /** The file extensions this import accepts, comma separated. */
    @NonNull
    protected abstract String getExtensions();

    /** Opens the WeChat import page for at most {@code maxCount} files (no limit when not positive). */
    public void startImport(int maxCount) {
        importedFiles.clear();
        String uid = AccountManager.getInstance().getUserId();
        StringBuilder params = new StringBuilder("?uid=").append(uid);
        String extensions = getExtensions();
        if (!extensions.isEmpty()) {
            params.append("&extensions=").append(extensions);
        }
        if (maxCount > 0) {
            params.append("&max_count=").append(maxCount);
        }
        ServiceHub.get(WeChatImportService.class).importFiles(params.toString(), result -> {
            onImportResult(uid, result);
            return Unit.INSTANCE;
        });
    }

    private void onImportResult(String uid, String result) {
        boolean success = false;
        try {
            String param = Uri.parse(result).getQueryParameter("param");
            if (param != null) {
                JSONObject json = new JSONObject(param);
                // A result for another user is not taken.
                if (TextUtils.equals(json.optString("userId"), uid)) {
                    JSONArray fileList = json.getJSONArray("file_list");
                    for (int i = 0; i < fileList.length(); i++) {
                        JSONObject file = fileList.optJSONObject(i);
                        if (file != null) {
                            importedFiles.add(file);
                        }
                    }
                    success = !importedFiles.isEmpty();
                }
            }
        } catch (Exception ignored) {
            // an unreadable result counts as a failed import
        }
        ImportCallback callback = importCallback;
        if (callback != null) {
            callback.onResult(success);
        }
    }

    public boolean hasImportedFiles() {
        return !importedFiles.isEmpty();
    }

    /** How many files the last import picked. */
    public int getImportCount() {
        return importedFiles.size();
    }

    /** Adds the picked files (as the import page described them) to {@code result}. */
    public void appendResult(@NonNull JSONArray result) {
        for (JSONObject file : importedFiles) {
            result.put(file);
        }
    }
}
