/*
 * Decides whether web novels open in the native read mode and coordinates the reader around that
 * choice. Its inputs are CMS switches, a native config JSON that is applied only once, stored
 * settings and a "last disagree" timestamp in KeyValueStore, and an in-memory set of temporarily
 * exited URLs. When a cover-mode reader opens, it resolves the read mode from the cached field or
 * by asking the worker bridge. It may then show a dialog that pushes read mode, and only after
 * that runs onReaderReady. interceptDirectOpen builds an openReader payload from the book's last
 * reading chapter and opens the reader directly. updateGlobalReadMode stores a choice and tells
 * the app worker, and the last recovery info is kept both in memory and in storage.
 */
package com.uc.application.novel.webnovel;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;

import appcontext.AppContextHolder;

import cms.CmsConfig;

import com.norveza.android.reader.bean.AuthorChapterInfo;
import com.norveza.android.reader.bean.ChapterInfo;
import com.norveza.novel.platform.reader.presenter.NovelReadPresenter;
import com.norveza.platform.framework.util.SharedPrefsUtil;
import com.uc.application.novel.model.domain.QuavaNex;
import com.uc.application.novel.model.domain.NovelReadingProgress;
import com.uc.application.novel.readerbusiness.entry.OpenReaderConfig;
import com.uc.application.novel.readerbusiness.opera.web.view.WebNovelReadModeSettingDialog;
import com.uc.base.jssdk.DispatchType;
import com.uc.base.jssdk.JsSdkBridge;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.thread.ThreadManager;

import directopen.DirectOpenStats;

import java.util.Objects;

import jsonparam.JsonParams;

import fv2.KeyValueStore;

import quark.novel.util.NovelLogger;

import reader.business.ReaderBusinessController;

import app.reader3.ReaderSettings;


import app.novel.shelf.ShelfReaderOpener;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.json.JSONObject;

public class WebNovelManager {
    /**
     * Null until first read from CMS, then cached for the life of the singleton.
     */
    private Boolean showChangeSourceEntry;
    /**
     * Set from the native config and required by isReadModePolicyOn.
     */
    private volatile boolean supportForceEnter;
    /**
     * True once the native config carried a globalStatus. After that, recordDisagreeTime and
     * "click_enter" no longer write their state.
     */
    private volatile boolean globalStatusSet;
    /**
     * Null means the mode is unknown. In that case showReadModeDialogIfNeeded returns without
     * running its follow-up.
     */
    private Boolean readModeEnabled;
    /**
     * Holds normalized URLs in memory only. "click_enter" removes an entry again.
     */
    private Set<String> tempExitUrls = new HashSet<>();
    /**
     * Null until parseNativeConfig receives a non-null JSON. After that, later configs are
     * ignored.
     */
    private volatile Boolean nativeSupported;
    private RecoveryInfo recoveryInfo;

    /**
     * The tip is posted only when "webNovelNativeFirstEnter" reads false (it defaults to true) and
     * the current chapter is an AuthorChapterInfo with a non-empty author-say URL. The catalog
     * refresh runs for any non-null readerApp.
     */
    private void onReaderReady(ReaderBusinessController readerApp) {
        if (!SharedPrefsUtil.getBoolean2("booksettings", "webNovelNativeFirstEnter", true) && readerApp != null
                && readerApp.getReader() != null && readerApp.getReader().getPresenter() != null) {
            NovelReadPresenter presenter = readerApp.getReader().getPresenter();
            ChapterInfo chapterInfo = presenter.getCurrentChapterInfo();
            if (chapterInfo instanceof AuthorChapterInfo) {
                AuthorChapterInfo authorChapterInfo = (AuthorChapterInfo) chapterInfo;
                String authorSay = authorChapterInfo.getAuthorSayUrl();
                if (!TextUtils.isEmpty(authorSay)) {
                    ThreadManager.post(0, new ReaderPresenterTask(readerApp, presenter, authorSay));
                }
            }
        }
        if (readerApp != null) {
            readerApp.getViewModel().refreshCatalog();
        }
    }

    /**
     * Unknown mode does nothing. Enabled mode runs afterCheck at once. Disabled mode shows the
     * dialog only when shouldForceReadMode is true, and otherwise runs afterCheck.
     */
    private void showReadModeDialogIfNeeded(final ReaderBusinessController readerApp, final Runnable afterCheck) {
        Boolean value = readModeEnabled;
        if (value == null) {
            return;
        }
        if (!value) {
            if (shouldForceReadMode()) {
                WebNovelReadModeSettingDialog.ActionCallback callback = new WebNovelReadModeSettingDialog.ActionCallback() {
                    @Override
                    public void onAction(boolean success, WebNovelReadModeSettingDialog.Action action) {
                        Objects.toString(action);
                        // A successful dialog turns global read mode on before the action is
                        // handled.
                        if (success) {
                            updateGlobalReadMode(readerApp, true);
                        }
                        // A temporary exit sends the reader back to the original web page after
                        // 200 ms and skips afterCheck. Every other action runs it.
                        if (action == WebNovelReadModeSettingDialog.Action.tempExit) {
                            ThreadManager.postDelayed(2, new Runnable() {
                                @Override
                                public void run() {
                                    readerApp.dispatchAction("go_to_original_web_novel_url", null);
                                }
                            }, 200L);
                        } else if (afterCheck != null) {
                            afterCheck.run();
                        }
                    }
                };
                // Shows the dialog on the UI thread and returns, so afterCheck waits for the
                // dialog callback.
                ThreadManager.runOnUi(new ReadModeDialogTask(this, readerApp, callback));
                return;
            }
        }
        if (afterCheck != null) afterCheck.run();
    }

    private WebNovelManager(){
    }

    /**
     * The holder class creates the instance on the first getInstance call, and Java class
     * initialisation makes that creation happen only once.
     */
    static class InstanceHolder {
        static WebNovelManager instance = new WebNovelManager();
    }

    public static WebNovelManager getInstance(){
        return InstanceHolder.instance;
    }

    /**
     * Requires both the native-config flag and the CMS switch, which defaults to on.
     */
    public boolean isReadModePolicyOn() {
        return supportForceEnter && CmsConfig.getBoolean("cms_novel_read_mode_policy_switch", true);
    }

    public boolean isChangeSourceEntryEnabled() {
        if (showChangeSourceEntry == null) {
            showChangeSourceEntry = CmsConfig.getBoolean("cms_reader_top_setting_show_change_source_entry", false);
        }
        return showChangeSourceEntry;
    }

    /**
     * Stamps the current time as the last refusal, unless the global status came from the native
     * config.
     */
    public void recordDisagreeTime() {
        if (!globalStatusSet) {
            KeyValueStore.putLong("sp_key_last_disagree_read_mode_time", System.currentTimeMillis());
        }
    }

    /**
     * s is the page URL and s2 the action. "click_enter" drops the URL from the temp-exit set and,
     * unless the global status is set, turns read mode on. "temp_exit" adds the URL. Other actions
     * and empty arguments change nothing.
     */
    public void onReadModeAction(String s, String s2) {
        if (!isReadModePolicyOn()) {
            return;
        }
        if (!TextUtils.isEmpty(s) && !TextUtils.isEmpty(s2)) {
            if (TextUtils.equals("click_enter", s2)) {
                if (URLUtil.isValidUrl(s)) {
                    String k = URLUtil.normalizeUrl(s);
                    tempExitUrls.remove(k);
                }
                if (!globalStatusSet) {
                    readModeEnabled = Boolean.TRUE;
                    ReaderSettings.setBooleanSetting("webNovelReadMode", true);
                    // Storing 0 makes shouldForceReadMode return false, because it needs -1 or a
                    // positive time.
                    KeyValueStore.putLong("sp_key_last_disagree_read_mode_time", 0L);
                }
            } else if (TextUtils.equals("temp_exit", s2)) {
                addTempExitUrl(s);
            }
        }
    }

    /**
     * Only cover-mode readers are handled. With the policy off, onReaderReady runs directly. A
     * known mode goes straight to the dialog check. An unknown mode is first fetched from the
     * worker, keyed by the window id, and stored.
     */
    public void onReaderOpened(final ReaderBusinessController readerApp) {
        if (!readerApp.isCoverMode()) {
            return;
        }
        if (!isReadModePolicyOn()) {
            onReaderReady(readerApp);
            return;
        }
        if (readModeEnabled != null) {
            showReadModeDialogIfNeeded(readerApp, new Runnable() {
                @Override
                public void run() {
                    onReaderReady(readerApp);
                }
            });
        } else {
            String model = String.valueOf(readerApp.getViewModel().getWindowId());
            WebNovelWorkerBridge.getInstance().getGlobalStatus(model, "", new ValueCallback<Boolean>() {
                @Override
                public void onReceiveValue(Boolean aBoolean) {
                    setReadModeFromServer(WebNovelManager.this, aBoolean);
                    NovelLogger.log("WebNovelManager", "getReadModeGlobalStatus success -> value=" + aBoolean);
                    showReadModeDialogIfNeeded(readerApp, new Runnable() {
                        @Override
                        public void run() {
                            onReaderReady(readerApp);
                        }
                    });
                }
            });
        }
    }

    /**
     * Sets the field and the stored setting but leaves the disagree time untouched.
     */
    static void setReadModeFromServer(WebNovelManager manager, boolean enabled) {
        manager.readModeEnabled = enabled;
        ReaderSettings.setBooleanSetting("webNovelReadMode", enabled);
    }

    public void setReadMode(boolean enabled) {
        applyReadModeChoice(this, null, enabled, null);
    }

    /**
     * Enabling clears the disagree time to 0. Disabling stamps the current time, which starts the
     * waiting period in shouldForceReadMode.
     */
    static void applyReadModeChoice(final WebNovelManager manager, ReaderBusinessController readerApp, final boolean enabled, WebNovelReadModeSettingDialog.Action action) {
        manager.readModeEnabled = enabled;
        ReaderSettings.setBooleanSetting("webNovelReadMode", enabled);
        if (enabled) {
            KeyValueStore.putLong("sp_key_last_disagree_read_mode_time", 0L);
        } else {
            KeyValueStore.putLong("sp_key_last_disagree_read_mode_time", System.currentTimeMillis());
        }
    }

    /**
     * -1 (never recorded) forces read mode and 0 never does. A positive time forces it only once
     * the CMS day count, which is 30 by default and must be above 0, has passed. With 30 the limit
     * is 2,592,000,000 ms, so a refusal 31 days ago forces and one 10 days ago does not. The 24L
     * keeps the product in long arithmetic, since it exceeds the int range.
     */
    public boolean shouldForceReadMode() {
        long value = KeyValueStore.getLong("sp_key_last_disagree_read_mode_time", -1L);
        return value == -1 || value > 0 && CmsConfig.getInt("cms_novel_force_enter_read_mode_config", 30) > 0 && System.currentTimeMillis() - value > CmsConfig.getInt("cms_novel_force_enter_read_mode_config", 30) * 24L * 60 * 60 * 1000;
    }

    /**
     * Invalid URLs never match. Matching uses the normalized form, as addTempExitUrl stores it.
     */
    public boolean isTempExitUrl(String s) {
        if (!URLUtil.isValidUrl(s)) {
            return false;
        }
        String k = URLUtil.normalizeUrl(s);
        return tempExitUrls.contains(k);
    }

    public void addTempExitUrl(String s) {
        if (!URLUtil.isValidUrl(s)) {
            return;
        }
        String k = URLUtil.normalizeUrl(s);
        tempExitUrls.add(k);
        NovelLogger.log("WebNovelManager", "addUrlToTempExitReadModeConfig -> url=" + s);
    }

    /**
     * Locked, and the first non-null config wins, even one whose supportNative is false. A
     * globalStatus stores read mode as on only when it equals "1". This method does not change the
     * readModeEnabled field.
     */
    public synchronized void parseNativeConfig(JSONObject jSONObject) {
        Objects.toString(jSONObject);
        if (nativeSupported != null) {
            return;
        }
        if (jSONObject == null) {
            return;
        }
        nativeSupported = jSONObject.optBoolean("supportNative");
        if (nativeSupported) {
            JSONObject opt = jSONObject.optJSONObject("data");
            if (opt != null) {
                supportForceEnter = opt.optBoolean("supportForceEnter");
                if (!opt.isNull("bundleVersion")) {
                    String bundleVersion = opt.optString("bundleVersion");
                }
                if (!opt.isNull("globalStatus")) {
                    globalStatusSet = true;
                    ReaderSettings.setBooleanSetting("webNovelReadMode", TextUtils.equals(opt.optString("globalStatus"), "1"));
                }
            }
        }
    }

    /**
     * The success callback ignores the reader id.
     */
    static class DirectOpenCallback implements OpenReaderConfig.OpenCallback {
        @Override
        public void onSuccess(String readerId) {
        }
    }

    /**
     * Opens the reader as type 2, with a "direct_open" marker and the start timestamp. A missing
     * or non-positive "ts" in the JSON falls back to now. A direct-open stat is reported
     * afterwards.
     */
    public void directOpenWebNovel(@NonNull JSONObject extraInfo, QuavaNex quavaNex, boolean autoOpenCatalog) {
        HashMap<String, Object> extraMap = new HashMap<>();
        extraMap.put("direct_open", Boolean.TRUE);
        String from = JsonParams.getFrom(extraInfo);
        long ts = extraInfo.optLong("ts");
        if (ts <= 0) {
            ts = System.currentTimeMillis();
        }
        String bookId = quavaNex != null ? quavaNex.getBookId() : null;
        OpenReaderConfig.Builder builder = OpenReaderConfig.newBuilder();
        builder.setBookId(bookId);
        builder.setFrom(from);
        builder.setType(2);
        builder.setNativeWebDalmeRia(true);
        builder.setAutoOpenCatalog(autoOpenCatalog);
        builder.setExtraInfo(extraInfo);
        builder.setExtraMap(extraMap);
        builder.setStartTs(ts);
        builder.setOpenCallback(new DirectOpenCallback());
        OpenReaderConfig config = new OpenReaderConfig(builder);
        new ShelfReaderOpener().openReader(config);
        DirectOpenStats.report(extraInfo, true, 0, true);
        NovelLogger.log("WebNovelManager", "interceptDirectOpenWebDalmeRia -> direct open web novel reader, quavaNex=" + quavaNex + " from=" + from);
    }

    /**
     * Opens directly only when all of these hold: the global status is set or the policy is on,
     * the stored read-mode setting and the CMS switch are on, the book is a web book with an id,
     * from is one of seven sources, and the last reading chapter yields a page URL. It returns
     * true only when directOpenWebNovel did not throw.
     */
    public boolean interceptDirectOpen(QuavaNex quavaNex, String from) {
        boolean result = false;
        if (globalStatusSet || isReadModePolicyOn()) {
            if (SharedPrefsUtil.getBoolean2("booksettings", "webNovelReadMode", false) && CmsConfig.getBoolean("cms_novel_web_direct_open_switch", true)) {
                JSONObject data = null;
                if (quavaNex != null && quavaNex.isWebQuavaNex() && !TextUtils.isEmpty(quavaNex.getBookId()) && !TextUtils.isEmpty(from)) {
                    if ("bookshelf".equals(from)
                            || "qk_history_novel".equals(from)
                            || "bookshelf_his".equals(from)
                            || "bookstore_his".equals(from)
                            || "user_center".equals(from)
                            || "restore".equals(from)
                            || "homepage_bubble".equals(from))
                    {
                        String pageUrl = null;
                        NovelReadingProgress readingProgress = quavaNex.getLastReadingChapter();
                        if (readingProgress != null) {
                            if (!TextUtils.isEmpty(readingProgress.getCDNUrl())) {
                                pageUrl = readingProgress.getCDNUrl();
                            } else {
                                // Without a CDN URL, the chapter id is used as the page URL.
                                pageUrl = readingProgress.getChapterId();
                            }
                        }
                        if (!TextUtils.isEmpty(pageUrl)) {
                            try {
                                data = new JSONObject();
                                data.put("action", "openReader");
                                data.put("code", 0);
                                data.put("pageUrl", pageUrl);

                                JSONObject detailData = new JSONObject();
                                JSONObject bookInfo = new JSONObject();
                                bookInfo.put("bookName", quavaNex.getTitle());
                                bookInfo.put("authorName", quavaNex.getAuthor());

                                JSONObject chapterInfo = new JSONObject();
                                chapterInfo.put("url", pageUrl);

                                JSONObject extraInfo = new JSONObject();
                                JSONObject extendsInfo = new JSONObject();
                                String pageFrom = "";
                                if (!TextUtils.isEmpty(from)) {
                                    // Most sources pass through unchanged, but "qk_history_novel"
                                    // becomes "history_novel". "homepage_bubble" falls to the
                                    // default case and leaves page_from empty.
                                    switch (from) {
                                        case "bookshelf":
                                            pageFrom = "bookshelf";
                                            break;
                                        case "bookshelf_his":
                                            pageFrom = "bookshelf_his";
                                            break;
                                        case "bookstore_his":
                                            pageFrom = "bookstore_his";
                                            break;
                                        case "qk_history_novel":
                                            pageFrom = "history_novel";
                                            break;
                                        case "user_center":
                                            pageFrom = "user_center";
                                            break;
                                        case "restore":
                                            pageFrom = "restore";
                                            break;
                                        default:
                                            break;
                                    }
                                }
                                String webNovelId = quavaNex.getWebNovelId();
                                if (!TextUtils.isEmpty(webNovelId)) {
                                    extendsInfo.put("novel_id", webNovelId);
                                }
                                extendsInfo.put("page_from", pageFrom);
                                extendsInfo.put("page_open_source", pageFrom);

                                extraInfo.put("extendsInfo", extendsInfo);

                                detailData.put("bookInfo", bookInfo);
                                detailData.put("chapterInfo", chapterInfo);
                                detailData.put("extraInfo", extraInfo);
                                detailData.put("pageType", "content");
                                data.put("data", detailData);
                                data.put("ts", System.currentTimeMillis());
                            } catch (Throwable ignore) {
                                // Any failure while building the JSON drops the whole payload, so
                                // no direct open happens.
                                data = null;
                            }
                        }
                    }
                }
                if (data != null) {
                    try {
                        directOpenWebNovel(data, quavaNex, false);
                        result = true;
                    } catch (Throwable ignore) {
                    }
                }
                if (!result) {
                    NovelLogger.log("WebNovelManager", "interceptDirectOpenWebDalmeRia -> disable direct open web novel reader, quavaNex=" + quavaNex);
                }
            }
        }
        return result;
    }

    /**
     * A null readerApp changes nothing at all. Only disabling stamps the disagree time. The page
     * URL is empty when there is no current chapter. The worker event carries a fresh random
     * reqId, and any failure to build or send it is ignored.
     */
    public void updateGlobalReadMode(ReaderBusinessController readerApp, boolean enabled) {
        if (readerApp == null) {
            return;
        }
        readModeEnabled = enabled;
        ReaderSettings.setBooleanSetting("webNovelReadMode", enabled);
        if (!enabled) {
            KeyValueStore.putLong("sp_key_last_disagree_read_mode_time", System.currentTimeMillis());
        }
        String pageUrl = readerApp.getReadBookInfo() != null && readerApp.getReadBookInfo().getCurChapter() != null
                ? readerApp.getReadBookInfo().getCurChapter().getChapterUrl()
                : "";
        String readerId = String.valueOf(readerApp.getViewModel().getWindowId());
        // 通知worker更新全局阅读模式状态
        try {
            JSONObject params = new JSONObject();
            params.put("reqId", UUID.randomUUID().toString());
            params.put("readerId", readerId);
            params.put("pageUrl", pageUrl);
            params.put("globalStatus", enabled ? "1" : "0");
            params.put("action", "updateGlobalStatus");
            params.put("ts", System.currentTimeMillis());
            JsSdkBridge.getInstance().dispatchEvent(DispatchType.APP_WORKER, "EVT_Global_On_NativeReader_Request_To_Worker", params);
        } catch (Exception ignore) {
        }
        NovelLogger.log("WebNovelManager", "setEnableWebNovelReadMode -> enable=" + enabled);
    }

    /**
     * The web novel being read (its reader id and page url) as JSON text, as saveRecoveryInfo
     * keeps it; null when none was saved.
     */
    public String getReadingInfo() {
        if (recoveryInfo != null) {
            return recoveryInfo.toJson().toString();
        }
        // The field is null until saveRecoveryInfo runs on this instance, so earlier reads return
        // the stored copy.
        return KeyValueStore.getString(AppContextHolder.getContext(), "8E7B1670123F18FE04F0F3571B26AD5A", "web_novel_recovery_info", null);
    }

    /**
     * Empty arguments are ignored. An identical reader id and page URL skip the write. Anything
     * else replaces the cached info and stores its JSON.
     */
    public void saveRecoveryInfo(String readerId, String pageUrl) {
        if (TextUtils.isEmpty(readerId) || TextUtils.isEmpty(pageUrl)) {
            return;
        }
        if (recoveryInfo != null) {
            if (TextUtils.equals(recoveryInfo.getReaderId(), readerId)) {
                if (TextUtils.equals(recoveryInfo.getPageUrl(), pageUrl)) {
                    return;
                }
            }
        }
        recoveryInfo = new RecoveryInfo(readerId, pageUrl);
        JSONObject jsonObject = recoveryInfo.toJson();
        KeyValueStore.putString(AppContextHolder.getContext(), "8E7B1670123F18FE04F0F3571B26AD5A", "web_novel_recovery_info", jsonObject.toString());
    }
}
