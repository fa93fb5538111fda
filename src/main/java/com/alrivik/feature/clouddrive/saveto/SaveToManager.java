package com.alrivik.feature.clouddrive.saveto;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.bririlin.browser.R;
import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.downloadpage.clouddrive.LordeRaManager;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import appcontext.AppContextHolder;
import archive.ArchiveFileInfo;
import archive.ArchiveInfo;
import locator.ServiceLocator;

/**
 * Saves a web resource (a download, a picture, a video) to the user's cloud drive.
 * <p>
 * A save is described by a Bundle (built with {@link #buildSaveToBundle} and its siblings; the
 * callers add their own keys such as "mode", "page_type", "entry_name" and "conflict_mode" after
 * building it) and started with {@link #saveTo} and its siblings. The request itself goes to the
 * cloud drive service, the {@link Performer} that the cloud drive module registers with the
 * ServiceLocator; until one is registered a save fails with the usual failure toast. A save needs
 * a logged-in user: when {@code needLogin} is set and nobody is logged in, the login page opens
 * and the save runs once the user logged in.
 * <p>
 * The server answers some saves with a code that needs the user: 32006 / 32018 (the fast channel
 * needs a membership), 32005 (the space is full or the count of saves is used up), 32003 (a
 * limit), 32004 (a warning) and 32022 (the account state). The handlers below open the membership
 * purchase panel for them.
 */
public final class SaveToManager {

    public static final String KEY_ACTION = "action";
    public static final String KEY_URL = "url";
    public static final String KEY_COOKIE = "cookie";
    public static final String KEY_PAGE_URL = "page_url";
    public static final String KEY_REFERER = "referer";
    public static final String KEY_SOURCE = "source";
    public static final String KEY_FILE_NAME = "file_name";
    public static final String KEY_TITLE = "title";
    public static final String KEY_ENTRY = "entry";
    public static final String KEY_SCENE = "scene";
    public static final String KEY_PAGE = "page";
    public static final String KEY_TOP_SPEED = "topspeed_style";
    public static final String KEY_SAVE_PATH = "save_path";

    /** The codes the server answers a save with that need the user. */
    public static final int CODE_VIP = 32006;
    public static final int CODE_VIP_2 = 32018;
    public static final int CODE_SPACE_FULL = 32005;
    public static final int CODE_LIMIT = 32003;
    public static final int CODE_WARN = 32004;
    public static final int CODE_USER_STATUS = 32022;
    /** No cloud drive service took the save. */
    public static final int CODE_NO_SERVICE = -1;

    /** The page types of the purchase panel these handlers open. */
    static final String PAGE_TYPE_SPACE = "kkspace_new";

    /** Whether saving to the cloud drive is on. */
    public static volatile boolean sEnabled = true;

    /** Sends a save request to the cloud drive and reports its result to the callback. */
    public interface Performer {
        void perform(Bundle params, SaveToCallback callback);
    }

    /** Hears the save of a video from the player. */
    public interface SaveCallback {
    }

    /** The playback settings of a video saved from the player, kept until the cloud player opens it. */
    public static final class PendingPlay {
        public final String fileId;
        public final PlayConfig playConfig;
        public final long startPos;
        public final long endPos;
        public final float rate;
        public final String sourceName;
        public final String resolutionName;
        public final Object extras;

        public PendingPlay(String fileId, PlayConfig playConfig, long startPos, long endPos, float rate,
                           String sourceName, String resolutionName, Object extras) {
            this.fileId = fileId;
            this.playConfig = playConfig;
            this.startPos = startPos;
            this.endPos = endPos;
            this.rate = rate;
            this.sourceName = sourceName;
            this.resolutionName = resolutionName;
            this.extras = extras;
        }
    }

    /** The audio effect a saved video played with (the effect's name). */
    public static final class PlayConfig {
        public final String effect;

        public PlayConfig(String effect) {
            this.effect = effect;
        }
    }

    private static final Map<String, PendingPlay> sPendingPlays = new ConcurrentHashMap<>();

    private SaveToManager() {
    }

    // ---------------------------------------------------------------- bundles

    /** A save of {@code url} from {@code pageUrl}. */
    public static Bundle buildSaveToBundle(String action, String url, String cookie, String pageUrl,
                                           String referer, String source, String fileName, String title,
                                           boolean topSpeed, int scene) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_ACTION, action);
        bundle.putString(KEY_URL, url);
        bundle.putString(KEY_COOKIE, cookie);
        bundle.putString(KEY_PAGE_URL, pageUrl);
        bundle.putString(KEY_REFERER, referer != null ? referer : pageUrl);
        bundle.putString(KEY_SOURCE, source);
        bundle.putString(KEY_FILE_NAME, fileName);
        bundle.putString(KEY_TITLE, TextUtils.isEmpty(title) ? fileName : title);
        bundle.putBoolean(KEY_TOP_SPEED, topSpeed);
        bundle.putInt(KEY_SCENE, scene);
        return bundle;
    }

    /**
     * The full form: the first ten arguments as in the short form; the other values are the
     * caller's further save options, kept in the bundle as "arg_9" .. "arg_17" in their order, and
     * the page the save was started on.
     */
    public static Bundle buildSaveToBundle(String action, String url, String cookie, String pageUrl,
                                           String referer, String source, String fileName, String title,
                                           boolean topSpeed, String arg9, boolean arg10, int arg11,
                                           String arg12, boolean arg13, int scene, String arg15,
                                           boolean arg16, String arg17, String page) {
        Bundle bundle = buildSaveToBundle(action, url, cookie, pageUrl, referer, source, fileName, title,
                topSpeed, scene);
        bundle.putString("arg_9", arg9);
        bundle.putBoolean("arg_10", arg10);
        bundle.putInt("arg_11", arg11);
        bundle.putString("arg_12", arg12);
        bundle.putBoolean("arg_13", arg13);
        bundle.putString("arg_15", arg15);
        bundle.putBoolean("arg_16", arg16);
        bundle.putString("arg_17", arg17);
        bundle.putString(KEY_PAGE, page);
        return bundle;
    }

    public static Bundle createSaveToBundle(String action, String url, String cookie, String pageUrl,
                                            String referer, String source, String fileName, String title,
                                            boolean topSpeed, String arg9, boolean arg10, int arg11,
                                            String arg12, boolean arg13, int scene, String arg15,
                                            boolean arg16, String arg17, String page) {
        return buildSaveToBundle(action, url, cookie, pageUrl, referer, source, fileName, title, topSpeed,
                arg9, arg10, arg11, arg12, arg13, scene, arg15, arg16, arg17, page);
    }

    public static Bundle createParams(String action, String url, String cookie, String pageUrl,
                                      String referer, String source, String fileName, String title,
                                      boolean topSpeed, String arg9, boolean arg10, int arg11,
                                      String arg12, boolean arg13, int scene, String arg15,
                                      boolean arg16, String arg17, String page) {
        return buildSaveToBundle(action, url, cookie, pageUrl, referer, source, fileName, title, topSpeed,
                arg9, arg10, arg11, arg12, arg13, scene, arg15, arg16, arg17, page);
    }

    /** A save to the cloud drive page (no referer of its own: the page is the referer). */
    public static Bundle buildCloudDriveBundle(String action, String url, String cookie, String pageUrl,
                                               String source, String fileName, String title,
                                               boolean topSpeed, int scene) {
        return buildSaveToBundle(action, url, cookie, pageUrl, null, source, fileName, title, topSpeed, scene);
    }

    /** Whether a save asks for the fast channel. */
    public static boolean isTopSpeed(Bundle saveToData) {
        return saveToData != null && saveToData.getBoolean(KEY_TOP_SPEED, false);
    }

    /** The protocol of a resource address ("http", "https", "magnet", "ed2k", "ftp", ...); def when none. */
    public static String getProtocolType(String url, String def) {
        if (TextUtils.isEmpty(url)) {
            return def;
        }
        int colon = url.indexOf(':');
        if (colon <= 0) {
            return def;
        }
        String scheme = url.substring(0, colon).trim();
        for (int i = 0; i < scheme.length(); i++) {
            char c = scheme.charAt(i);
            if (!Character.isLetterOrDigit(c) && c != '+' && c != '-' && c != '.') {
                return def;
            }
        }
        return scheme.toLowerCase(Locale.ROOT);
    }

    // ---------------------------------------------------------------- saving

    public static void saveTo(Bundle params, boolean needLogin, SaveToCallback callback) {
        if (needLogin && !AccountManager.getInstance().isLogin()) {
            loginThenRun(AccountDefine.LoginSource.CLOUDDRIVE_DOWNLOAD_SAVEFILE,
                    AccountDefine.BindSource.CLOUDDRIVE_DOWNLOAD_SAVEFILE, () -> perform(params, callback));
            return;
        }
        perform(params, callback);
    }

    public static void startSaveTo(Bundle params, boolean needLogin, SaveToCallback callback) {
        saveTo(params, needLogin, callback);
    }

    public static void startSave(Bundle params, boolean needLogin, SaveToCallback callback) {
        saveTo(params, needLogin, callback);
    }

    /** A save whose file the caller downloads from the cloud right after (an offline download). */
    public static void saveToOffline(Bundle params, boolean needLogin, SaveToCallback callback) {
        saveTo(params, needLogin, callback);
    }

    /** A save sent with MSG_SAVE_TO_CLOUD_DRIVE(_WITH_LISTENER): success or failure shows a toast. */
    public static void saveToCloud(Bundle params, boolean needLogin, SaveToListener listener) {
        String source = params != null ? params.getString(KEY_SOURCE) : null;
        String scene = params != null ? params.getString("page_type") : null;
        saveTo(params, needLogin, new SaveToCallback(source, scene) {
            @Override
            protected void onFail(String debugMessage, String toastMessage) {
                ToastManager.getInstance().showToast(TextUtils.isEmpty(toastMessage)
                        ? ResourceUtil.getString(R.string.cloud_save_fail) : toastMessage, ToastManager.LENGTH_LONG);
            }

            @Override
            protected void onErrorCode(int errorCode, String errorMessage) {
                handleErrorCode(errorCode, params);
            }

            @Override
            public void onSaveResult(boolean success, String fid, int errorCode, String message) {
                if (listener != null) {
                    listener.onSaveResult(success, fid, errorCode, message);
                }
            }
        });
    }

    /**
     * The save of a video from the player. Its playback settings (audio effect, position, rate,
     * quality) are kept by the saved file's id, so that the cloud player can carry on with them
     * ({@link #find}).
     */
    public static void save(String url, Object audioEffect, boolean needLogin, String cookie, String title,
                            Object pageInfo, String realSavePath, String fileName, String savePath,
                            String folderId, String shareCode, String userId, String extraJson,
                            Object saveOption, int sceneType, int retryCount, float ratio, int quality,
                            String label, int count, boolean autoRename, String subDir, boolean topSpeed,
                            String remark, boolean overwrite) {
        Bundle params = buildSaveToBundle("save_to", url, cookie, null, null, label, fileName, title,
                topSpeed, sceneType);
        params.putString(KEY_SAVE_PATH, TextUtils.isEmpty(realSavePath) ? savePath : realSavePath);
        params.putString("folder_id", folderId);
        params.putString("share_code", shareCode);
        params.putString("user_id", userId);
        params.putString("extra", extraJson);
        params.putString("sub_dir", subDir);
        params.putString("remark", remark);
        params.putBoolean("auto_rename", autoRename);
        params.putBoolean("overwrite", overwrite);
        params.putInt("retry_count", retryCount);
        params.putInt("count", count);
        final String effect = audioEffect == null ? null
                : audioEffect instanceof Enum ? ((Enum<?>) audioEffect).name() : String.valueOf(audioEffect);
        final String resolution = quality > 0 ? String.valueOf(quality) : null;
        saveTo(params, needLogin, new SaveToCallback(label, "video") {
            @Override
            protected void onFail(String debugMessage, String toastMessage) {
                ToastManager.getInstance().showToast(TextUtils.isEmpty(toastMessage)
                        ? ResourceUtil.getString(R.string.cloud_save_fail) : toastMessage, ToastManager.LENGTH_LONG);
            }

            @Override
            protected void onErrorCode(int errorCode, String errorMessage) {
                handleErrorCode(errorCode, params);
            }

            @Override
            public void onSaveResult(boolean success, String fid, int errorCode, String message) {
                if (success && !TextUtils.isEmpty(fid)) {
                    sPendingPlays.put(fid, new PendingPlay(fid, new PlayConfig(effect), 0L, 0L,
                            ratio > 0 ? ratio : 1f, label, resolution, extraJson));
                }
            }
        });
    }

    /** The playback settings kept for a saved video; null when none. */
    public static PendingPlay find(String fid) {
        return fid == null ? null : sPendingPlays.get(fid);
    }

    public static void loginThenRun(AccountDefine.LoginSource loginSource, AccountDefine.BindSource bindSource,
                                    Runnable action) {
        LordeRaManager.runAfterLogin(action, loginSource, bindSource);
    }

    private static void perform(Bundle params, SaveToCallback callback) {
        SaveToCallback cb = callback != null ? callback : new SaveToCallback(null, null) {
        };
        if (params == null || TextUtils.isEmpty(params.getString(KEY_URL))) {
            cb.dispatchFail(CODE_NO_SERVICE, "empty save params", ResourceUtil.getString(R.string.cloud_save_fail));
            return;
        }
        if (!sEnabled) {
            cb.dispatchFail(CODE_NO_SERVICE, "save to is off", ResourceUtil.getString(R.string.cloud_save_fail));
            return;
        }
        Map<String, String> stat = new HashMap<>();
        stat.put("source", String.valueOf(params.getString(KEY_SOURCE)));
        stat.put("scene", String.valueOf(params.getInt(KEY_SCENE)));
        stat.put("protocol_type", getProtocolType(params.getString(KEY_URL), ""));
        stat.put("topspeed_style", isTopSpeed(params) ? "1" : "0");
        cb.dispatchStat(stat);

        final String fileName = params.getString(KEY_FILE_NAME);
        SaveToSessionManager.getInstance().addSession(fileName, params);
        Performer performer = ServiceLocator.getOrNull(Performer.class);
        if (performer == null) {
            SaveToSessionManager.getInstance().removeSession(fileName);
            cb.dispatchFail(CODE_NO_SERVICE, "no cloud drive save service",
                    ResourceUtil.getString(R.string.cloud_save_fail));
            return;
        }
        performer.perform(params, new SaveToCallback(cb.getSource(), cb.getScene()) {
            @Override
            protected void onFail(String debugMessage, String toastMessage) {
                SaveToSessionManager.getInstance().removeSession(fileName);
                cb.dispatchFail(CODE_NO_SERVICE, debugMessage, toastMessage);
            }

            @Override
            protected void onErrorCode(int errorCode, String errorMessage) {
                if (errorCode != 0) {
                    SaveToSessionManager.getInstance().removeSession(fileName);
                    cb.onErrorCode(errorCode, errorMessage);
                }
            }

            @Override
            protected void onShowDialog(String title, String url, String savePath, Runnable onStop) {
                cb.onShowDialog(title, url, savePath, onStop);
            }

            @Override
            protected void onSuccess(boolean failed, long gid, java.util.List<archive.ArchiveEntry> entries,
                                     String originUrl, archive.ArchiveProgress progress, ArchiveFileInfo fileInfo,
                                     String availableUrl, String savePath, ArchiveInfo info, int kind, int state) {
                SaveToSessionManager.getInstance().removeSession(fileName);
                cb.onSuccess(failed, gid, entries, originUrl, progress, fileInfo, availableUrl, savePath, info,
                        kind, state);
                cb.onSaveResult(!failed, fileInfo != null ? fileInfo.getFid() : null, 0, null);
            }
        });
    }

    private static void handleErrorCode(int code, Bundle params) {
        if (code == 0 || params == null) {
            return;
        }
        String title = params.getString(KEY_TITLE);
        String pageType = params.getString("page_type");
        String source = params.getString(KEY_SOURCE);
        String mode = params.getString("mode");
        if (code == CODE_VIP || code == CODE_VIP_2) {
            handleVipError(title, pageType, source, mode);
        } else if (code == CODE_SPACE_FULL) {
            handleSaveNumOverError(title, source, mode);
        } else if (code == CODE_LIMIT) {
            handleAlertError(title, pageType, source, mode);
        } else if (code == CODE_WARN) {
            handleWarnError(title, pageType, source, mode);
        } else if (code == CODE_USER_STATUS) {
            handleUserStatusError(title, pageType, source, mode);
        }
    }

    // ---------------------------------------------------------------- answers that need the user

    private static void openPanel(String title, String pageType, String source, String mode) {
        SaveToPurchasePanelManager.showPanel(AppContextHolder.getTopContext(), title,
                TextUtils.isEmpty(pageType) ? PAGE_TYPE_SPACE : pageType,
                SaveToPurchasePanelManager.getPanelSource(source, mode), null);
    }

    /** 32006 / 32018: the fast channel needs a membership. */
    public static void handleVipError(String title, String pageType, String source, String mode) {
        openPanel(title, pageType, source, mode);
    }

    /** 32005: the space is full or the count of saves is used up. */
    public static void handleSaveNumOverError(String title, String source, String mode) {
        openPanel(title, PAGE_TYPE_SPACE, source, mode);
    }

    /** 32003. */
    public static void handleAlertError(String title, String pageType, String source, String mode) {
        openPanel(title, pageType, source, mode);
    }

    /** 32004. */
    public static void handleWarnError(String title, String pageType, String source, String mode) {
        openPanel(title, pageType, source, mode);
    }

    /** 32022. */
    public static void handleUserStatusError(String title, String pageType, String source, String mode) {
        openPanel(title, pageType, source, mode);
    }

    public static void showSaveError32005(String title, String source, String mode) {
        handleSaveNumOverError(title, source, mode);
    }

    public static void showSaveError32003(String title, String pageType, String source, String mode) {
        handleAlertError(title, pageType, source, mode);
    }

    public static void showSaveError32004(String title, String pageType, String source, String mode) {
        handleWarnError(title, pageType, source, mode);
    }

    public static void showSaveError32022(String title, String pageType, String source, String mode) {
        handleUserStatusError(title, pageType, source, mode);
    }

    public static void showSaveError32006(String title, String pageType, String source, String mode) {
        handleVipError(title, pageType, source, mode);
    }

    /** The fast-download forms of the same answers (from the download list). */
    public static void showKkLordeRaLimit(String title, String pageType, String source, String mode) {
        handleAlertError(title, pageType, source, mode);
    }

    public static void showKkLordeRaError(String title, String pageType, String source, String mode) {
        handleWarnError(title, pageType, source, mode);
    }

    public static void showSpaceFull(String title, String source, String mode) {
        handleSaveNumOverError(title, source, mode);
    }

    public static void showKkLordeRaStop(String title, String pageType, String source, String mode) {
        handleVipError(title, pageType, source, mode);
    }

    public static void showKkLordeRaBusy(String title, String pageType, String source, String mode) {
        handleUserStatusError(title, pageType, source, mode);
    }
}
