/*
 * Gates podcast play requests using the window stack and PodcastHandleManager. Both checks first
 * pass requests flagged "float" to PodcastHandleManager and refuse them, then refuse while the
 * manager is requesting. If an AudioBookWindow is on top, a new request only refreshes that
 * window's arguments and is refused. canPlay also refuses a request for the same book and chapter
 * when an AudioBookWindow already shows them, and otherwise allows.
 */
package app.audioplay;

import android.text.TextUtils;

import lifecycle.DataMap;

import com.norveza.support.audio.facade.PlayerData;
import com.uc.application.novel.adapter.NovelSDKEngine;
import com.uc.application.novel.controllers.NovelDispatchManager;
import com.uc.application.novel.readerbusiness.audio.AudioBookWindow;
import com.uc.application.novel.readerbusiness.audio.PodcastHandleManager;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

import java.util.Map;

import novelroute.NovelRouteParams;

public class PodcastPlaybackGuard implements PlaybackGuard {
    @Override
    public boolean canPlay(String currentBookId, String currentChapterId, PlayerData playData, DataMap dataMap) {
        // Stays true unless the manager is requesting; every other refusal returns early.
        boolean result = true;

        // The float check runs before the requesting check, so a float request is handed off even
        // during a fetch; a missing key counts as false.
        if (dataMap.getBoolean("float", false)) {
            PodcastHandleManager.getInstance().handleIntentParams(dataMap);
            return false;
        }

        //拉取数据过程中，不能使用此处进行播放
        if (!PodcastHandleManager.getInstance().isRequesting()) {
            //如果播放的是当前的书，就不再进入页面
            if (TextUtils.equals(currentBookId, playData.getBookTag()) && TextUtils.equals(currentChapterId, playData.getChapterId())) {
                // Unlike BookAudioGuard, both the book tag and the chapter id must match for this
                // branch. The same book with another chapter goes to the update branch below.
                AbsWindow absWindow = NovelDispatchManager.getInstance().getCurrentWindow();
                // 阅读器模式，并且前面是有声书播放页 不需要打开阅读器，不需要打开有声书页面
                if (NovelSDKEngine.getInstance().getFeedService().isReaderWindow(absWindow)) {
                    AbsWindow behideWindow = NovelDispatchManager.getInstance().getWindowBelow(absWindow);
                    return !(behideWindow instanceof AudioBookWindow);
                }
                //如果页面已经在有声书播放页，也不再进入页面
                else return !(absWindow instanceof AudioBookWindow);
            } else {
                // The request differs from what is playing, so an AudioBookWindow on top receives
                // the new arguments in place and play is refused; with any other top window, play
                // is allowed.
                AbsWindow absWindow = NovelDispatchManager.getInstance().getCurrentWindow();
                //已在有声书播放页时，只更新其参数
                if (absWindow instanceof AudioBookWindow) {
                    ((AudioBookWindow) absWindow).updateArguments(toRouteParams(dataMap));
                    return false;
                }
            }
        } else result = false;


        return result;
    }

    @Override
    public boolean canContinue(DataMap dataMap) {
        boolean result = true;

        if (dataMap.getBoolean("float", false)) {
            PodcastHandleManager.getInstance().handleIntentParams(dataMap);
            return false;
        }

        //拉取数据过程中，不能使用此处进行播放
        if (PodcastHandleManager.getInstance().isRequesting()) {
            return false;
        }

        AbsWindow absWindow = NovelDispatchManager.getInstance().getCurrentWindow();
        //已在有声书播放页时，只更新其参数
        if (absWindow instanceof AudioBookWindow) {
            ((AudioBookWindow) absWindow).updateArguments(toRouteParams(dataMap));
            return false;
        }

        return result;
    }


    /** The audio page takes its new arguments as route params: the same keys and values. */
    private static NovelRouteParams toRouteParams(DataMap dataMap) {
        NovelRouteParams params = new NovelRouteParams();
        for (Map.Entry<String, Object> entry : dataMap.getValues().entrySet()) {
            params.put(entry.getKey(), entry.getValue());
        }
        return params;
    }
}
