/*
 * Routes audio-book opens. open first handles a refresh sentinel id and a local book whose file
 * can no longer be read. routeAudioBook then chooses a pipeline build for cold start, a pipeline
 * build for window refresh, or the normal path, where a playback guard decides whether super.open
 * runs. In the unreadable-file case, routing is handed to a boolean callback registered on the VIP
 * service and resumes only if that callback reports true.
 */
package com.uc.application.novel.framework.router;

import android.content.Context;
import android.text.TextUtils;

import ad.load.AdManager2;
import app.audioplay.DelegatingPlaybackGuard;
import debug.DebugSwitch;
import lifecycle.DataMap;

import com.norveza.android.reader.bean.ReadBookInfo;
import com.norveza.support.audio.facade.PlayerData;
import com.norveza.support.audio.facade.AudioManager2;
import com.uc.application.novel.adapter.NovelSDKEngine;
import com.uc.application.novel.controllers.NovelDispatchManager;
import com.uc.application.novel.model.domain.QuavaNex;
import com.uc.application.novel.model.manager.BookShelfManager;
import com.uc.application.novel.model.manager.QuavaNexManager;
import com.uc.application.novel.readerbusiness.DalmeRiaBusinessWindow;
import com.uc.application.novel.readerbusiness.audio.audiobook.AudioBookPipeline;
import com.uc.application.novel.readerbusiness.audio.TtsSpeakerHelper;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;

import java.io.File;

public class QuavaNexRouterAction extends RouterAction {
    public QuavaNexRouterAction(Class clazz) {
        super(clazz);
    }

    @Override
    public void open(final Context context, final WindowManager2 windowManager, final DataMap dataMap) {
        // When DebugSwitch is enabled the ad manager singleton is fetched here and its value is
        // not used.
        if(DebugSwitch.isEnabled()) {
            AdManager2.getInstance();
        }
        String bookId = dataMap.getString("novelId", null);
        // The literal "__BOOK_ID__" as novelId means refresh. If the current window is a
        // DalmeRiaBusinessWindow it is refreshed, and nothing is routed.
        if(TextUtils.equals(bookId, "__BOOK_ID__")) {
            AbsWindow currentWindow = NovelDispatchManager.getInstance().getCurrentWindow();
            if(currentWindow instanceof DalmeRiaBusinessWindow) {
                DalmeRiaBusinessWindow rbWindow = (DalmeRiaBusinessWindow) currentWindow;
                rbWindow.refresh();
            }
            return;
        } else {
            QuavaNex quavaNex = QuavaNexManager.getInstance().getBookForUser(bookId);
            if(quavaNex != null) {
                String path = quavaNex.getOfflineFilePath();

                boolean isLocalFile = TextUtils.equals(quavaNex.getSource(), "local");
                if(isLocalFile) {
                    // An empty offline path counts as readable, and only a non-empty path that
                    // File.canRead rejects defers the route. A book whose source is not "local",
                    // or no book at all, goes straight to routeAudioBook.
                    boolean isLocalFilePathInvalid = !TextUtils.isEmpty(path) && !new File(path).canRead();
                    if(isLocalFilePathInvalid) {
                        // 本地文件不可读，回调结果为 true 时再继续打开
                        NovelSDKEngine.getInstance().getVipService().setBooleanCallback(result -> {
                            if (result) {
                                routeAudioBook(context, windowManager, dataMap);
                            }
                        });
                        return;
                    }
                }
            }
        }

        routeAudioBook(context, windowManager, dataMap);
    }

    private void routeAudioBook(Context context, WindowManager2 windowManager, DataMap dataMap) {
        String type = dataMap.getString("router_type", null);
        // Both pipeline branches build from the map and skip the guard and super.open. Cold start
        // also sets defaultSpeaker to "restore", while window refresh leaves it unchanged.
        if(type!=null&&dataMap.getString("router_type", null).equals("cold_start_window")){
            AudioManager2.defaultSpeaker = "restore";
            AudioBookPipeline.instance.build(dataMap);
        }else
        if(type!=null&&dataMap.getString("router_type", null).equals("window_refresh")){
            AudioBookPipeline.instance.build(dataMap);
        }else {
            AudioManager2.defaultSpeaker = "";
            String novelId = dataMap.getString("novelId", null);
            String trackId = dataMap.getString("trackId", null);
            ReadBookInfo readBookInfo = dataMap.getTyped("audio_book_info", ReadBookInfo.class);

            // Without a novelId or an audio_book_info object nothing happens. With audio enabled,
            // canPlay runs only when player data exists, otherwise result stays true; with audio
            // disabled, canContinue decides. For example, an empty novelId with a ReadBookInfo
            // whose id is "b1" is checked by canPlay as "b1".
            if (!TextUtils.isEmpty(novelId) || readBookInfo != null) {
                DelegatingPlaybackGuard playbackGuard = new DelegatingPlaybackGuard(dataMap.getString("novelType", null));
                boolean result = true;
                if (TtsSpeakerHelper.isAudioEnabled()) {
                    PlayerData playerData = AudioManager2.getInstance().getPlayerData();
                    if (playerData != null) {
                        if (TextUtils.isEmpty(novelId) && readBookInfo != null) {
                            novelId = readBookInfo.getBookId();
                        }
                        result = playbackGuard.canPlay(novelId, trackId, playerData, dataMap);
                    }
                } else {
                    result = playbackGuard.canContinue(dataMap);
                }

                // The shelf flag is cleared for the resolved id even when the guard then blocks
                // the open.
                if (!TextUtils.isEmpty(novelId)) {
                    BookShelfManager.getInstance().setShelfShowNew(novelId, false);
                }
                if (result) {
                    super.open(context, windowManager, dataMap);
                }
            }
        }

    }
}
