/*
 * Gates podcast playback and resume requests, and often handles a refused request itself. A
 * "float" flag sends the request to PodcastHandleManager's float handling, and an ongoing handling
 * blocks it. When an AudioBookWindow is already current, the filter either refuses a repeat of the
 * playing chapter or feeds the window the new params so it is reused. Both methods return true
 * only when none of these cases applies.
 */
package audio.filter;

import android.text.TextUtils;

import com.norveza.support.audio.facade.PlayerData;
import com.uc.application.novel.adapter.NovelSDKEngine;
import com.uc.application.novel.controllers.NovelDispatchManager;
import com.uc.application.novel.readerbusiness.audio.AudioBookWindow;
import com.uc.application.novel.readerbusiness.audio.PodcastHandleManager;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

import novelroute.NovelRouteParams;

/**
 * 播客型
 */
public class PodcastAudioFilter implements AudioFilter {

    @Override
    public boolean shouldAllowPlay(String bookId, String chapterId, PlayerData currentPlayData, NovelRouteParams routeParams) {
        // A missing "float" key reads as false, so a plain request takes the switching path below.
        boolean shouldSwitch = !routeParams.getBoolean("float", false);
        if (!shouldSwitch) {
            PodcastHandleManager.getInstance().handleFloatPlay(routeParams);
            return false;
        }
        if(PodcastHandleManager.getInstance().isHandling()){
            return false;
        }
        // Both book and chapter must match here, unlike the ordinary route, which compares the
        // book only.
        if (TextUtils.equals(bookId, currentPlayData.getBookTag())
                && TextUtils.equals(chapterId, currentPlayData.getChapterId())) {
            AbsWindow lastWindow = NovelDispatchManager.getInstance().getCurrentWindow();
            if (NovelSDKEngine.getInstance().getWindowAdapter().isOverlayWindow(lastWindow)) {
                lastWindow = NovelDispatchManager.getInstance().getWindowBelow(lastWindow);
            }
            if (lastWindow instanceof AudioBookWindow) {
                //如果上一个窗口已经是翻页播放器了什么也不做
                return false;
            }
        } else {
            // 播客的播客间的切换
            AbsWindow lastWindow = NovelDispatchManager.getInstance().getCurrentWindow();
            // Unlike the branch above, the overlay window is not skipped here; only a current
            // AudioBookWindow is reused.
            if (lastWindow instanceof AudioBookWindow) {
                AudioBookWindow audioBookWindow = (AudioBookWindow) lastWindow;
                audioBookWindow.updateArguments(routeParams);
                // 播客的播客间的切换，没有播放器切换，直接复用
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean shouldAllowResume(NovelRouteParams routeParams) {
        // The flag is read directly here, where shouldAllowPlay negates it; in both methods a
        // float request is handed off and refused.
        boolean shouldSwitch = routeParams.getBoolean("float", false);
        if (shouldSwitch) {
            PodcastHandleManager.getInstance().handleFloatPlay(routeParams);
            return false;
        }

        if(PodcastHandleManager.getInstance().isHandling()){
            return false;
        }

        // Any current AudioBookWindow is updated in place instead of being reopened, whatever the
        // book or chapter.
        AbsWindow lastWindow = NovelDispatchManager.getInstance().getCurrentWindow();
        if (lastWindow instanceof AudioBookWindow) {
            AudioBookWindow audioBookWindow = (AudioBookWindow) lastWindow;
            audioBookWindow.updateArguments(routeParams);
            return false;
        } else {
            return true;
        }
    }
}
