/*
 * Copies reader preferences from the JSON channel string into ReaderSettings before the opener
 * continues. The helpshow flag picks the branch: when it is false, page-turn mode,
 * auto-add-to-shelf and skin are all applied. When it is true, only page-turn mode is applied, and
 * only if the last history entry has type 2. The callback is posted after whatever settings were
 * written, as long as parsing throws nothing but JSONException.
 */
package com.uc.application.novel.framework.router;

import android.text.TextUtils;

import com.norveza.android.reader.contants.PageTurningMode;
import com.norveza.platform.framework.api.AppAbilityApi;
import com.norveza.platform.framework.util.SharedPrefsUtil;
import com.uc.application.novel.adapter.NovelSDKEngine;
import com.uc.application.novel.history.NovelReadHistoryInfo;
import com.uc.application.novel.webnovel.WebNovelManager;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import app.reader3.ReaderSettings;
import reader.config.UrlDecoder;

import org.json.JSONException;
import org.json.JSONObject;

import locator.ServiceLocator;

/**
 * Writes reader settings from the JSON returned by the channel, then posts the callback.
 * DalmeRiaRouterAction runs this on a worker thread before it opens the native reader.
 */
public final class ReaderSettingsSyncTask implements Runnable {
    public final Runnable callback;

    public ReaderSettingsSyncTask(Runnable callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        String styleCode;
        WebNovelManager.getInstance();
        boolean helpshow = SharedPrefsUtil.getBoolean2("booksettings", "helpshow", false);
        boolean isHistoryVertical = false;
        // The stats service is refreshed before history is read, and the entry checked is the last
        // one in the collection's iteration order. A null or empty history leaves
        // isHistoryVertical false.
        if (helpshow) {
            NovelSDKEngine.getInstance().getStatsService().refresh();
            Collection<NovelReadHistoryInfo> list = NovelSDKEngine.getInstance().getStatsService().getAllHistory();
            if (list != null && !list.isEmpty()) {
                List<NovelReadHistoryInfo> arrays = new ArrayList<>(list);
                NovelReadHistoryInfo lastInfo = arrays.get(arrays.size() - 1);
                if (lastInfo.getType() == 2) {
                    isHistoryVertical = true;
                }
            }
        }

        if (!helpshow) {
            // 取配置项回填本地，然后再打开原生阅读器
            String initChannel = ServiceLocator.require(AppAbilityApi.class).getChannel();
            JSONObject readerConfigJsonObject = null;
            // The channel string must parse as a JSON object. A JSONException here or later skips
            // every remaining setting in this block but keeps those already written, and the
            // callback is still posted.
            try {
                readerConfigJsonObject = new JSONObject(initChannel);
                // optString returns an empty string for a missing key, so a channel without
                // leftOrRightPage sets scroll mode. After decoding, "v" gives scroll, "h" gives
                // smooth, and any other value leaves the mode unchanged.
                styleCode = readerConfigJsonObject.optString("leftOrRightPage");
                if (!TextUtils.isEmpty(styleCode)) {
                    styleCode = UrlDecoder.decodeUrl(styleCode);
                    if (TextUtils.equals("v", styleCode)) {
                        ReaderSettings.setPageTurnMode(PageTurningMode.MODE_SCROLL.ordinal());
                    } else if (TextUtils.equals("h", styleCode)) {
                        ReaderSettings.setPageTurnMode(PageTurningMode.MODE_SMOOTH.ordinal());
                    }
                } else {
                    ReaderSettings.setPageTurnMode(PageTurningMode.MODE_SCROLL.ordinal());
                }
                styleCode = readerConfigJsonObject.optString("autoAddBookMark");
                // Decoded "1" turns webNovelAutoAddShelf on and any other non-empty value turns it
                // off; a missing key leaves the setting untouched.
                if (!TextUtils.isEmpty(styleCode)) {
                    styleCode = UrlDecoder.decodeUrl(styleCode);
                    ReaderSettings.setBooleanSetting("webNovelAutoAddShelf", TextUtils.equals(styleCode, "1") ? true : false);
                }

                int currentSkinLevel = ReaderSettings.NONE;
                // The skin is applied only when the stored current_skin is not already "reader_4".
                // A missing preference reads as an empty string, so the skin is applied.
                boolean needSetSkin = !TextUtils.equals("reader_4", SharedPrefsUtil.getString3("booksettings", "current_skin", ""));
                if (needSetSkin) {
                    styleCode = readerConfigJsonObject.optString("webReader_colorStyle");
                    if (!TextUtils.isEmpty(styleCode)) {
                        styleCode = UrlDecoder.decodeUrl(styleCode);

                        // Decoded colour codes map to skins: for example, "9" gives reader_3 and
                        // "7" gives reader_7. Any unlisted non-empty code falls back to reader_1,
                        // while a missing key changes nothing.
                        if (TextUtils.equals(styleCode, "0")) {
                            ReaderSettings.setCurrentSkin(  "reader_4");
                        } else if (TextUtils.equals(styleCode, "2")
                                || TextUtils.equals(styleCode, "9")) {
                            ReaderSettings.setCurrentSkin(  "reader_3");
                        } else if (TextUtils.equals(styleCode, "1")) {
                            ReaderSettings.setCurrentSkin(    "reader_2");
                        } else if (TextUtils.equals(styleCode, "3")) {
                            ReaderSettings.setCurrentSkin(  "reader_5");
                        } else if (TextUtils.equals(styleCode, "5")) {
                            ReaderSettings.setCurrentSkin(  "reader_6");
                        } else if (TextUtils.equals(styleCode, "6")
                                || TextUtils.equals(styleCode, "7")) {
                            ReaderSettings.setCurrentSkin(  "reader_7");
                        } else {
                            ReaderSettings.setCurrentSkin( "reader_1");
                        }
                    }
                }
            } catch (JSONException e) {
                readerConfigJsonObject = null;
            }
        } else {
            // This branch applies only the page-turn rule, with the same mapping as the branch
            // above.
            if (isHistoryVertical) {
                String initChannel = ServiceLocator.require(AppAbilityApi.class).getChannel();
                JSONObject readerConfigJsonObject = null;
                try {
                    readerConfigJsonObject = new JSONObject(initChannel);
                    styleCode = readerConfigJsonObject.optString("leftOrRightPage");
                    if (!TextUtils.isEmpty(styleCode)) {
                        styleCode = UrlDecoder.decodeUrl(styleCode);
                        if (TextUtils.equals("v", styleCode)) {
                            ReaderSettings.setPageTurnMode(PageTurningMode.MODE_SCROLL.ordinal());
                        } else if (TextUtils.equals("h", styleCode)) {
                            ReaderSettings.setPageTurnMode(PageTurningMode.MODE_SMOOTH.ordinal());
                        }
                    } else {
                        ReaderSettings.setPageTurnMode(PageTurningMode.MODE_SCROLL.ordinal());
                    }
                } catch (JSONException e) {
                    readerConfigJsonObject = null;
                }
            }
        }

        Runnable finalTask = callback;
        // The callback is wrapped in CallbackRunnable and handed to ThreadManager.post rather than
        // run on this thread.
        if (finalTask != null) {
            ThreadManager.post(new CallbackRunnable(finalTask));
        }
    }
}
