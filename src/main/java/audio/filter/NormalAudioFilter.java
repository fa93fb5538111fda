/*
 * Decides, for the ordinary route, whether a new playback request should open the player. A
 * request for the book already playing is refused when the audio book window is on top; every
 * other request passes.
 */
package audio.filter;

import android.text.TextUtils;

import com.norveza.support.audio.facade.PlayerData;
import com.uc.application.novel.adapter.NovelSDKEngine;
import com.uc.application.novel.controllers.NovelDispatchManager;
import com.uc.application.novel.readerbusiness.audio.AudioBookWindow;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

import novelroute.NovelRouteParams;

/**
 * 普通链路的，数据以NovelRouteParams为中转，通过这个封装处理
 */
public class NormalAudioFilter implements AudioFilter {

    @Override
    public boolean shouldAllowPlay(String bookId, String chapterId, PlayerData currentPlayData, NovelRouteParams routeParams) {
        // Only the book is compared, not the chapter, so any chapter of the playing book is
        // refused while the player window is up.
        if (TextUtils.equals(bookId, currentPlayData.getBookTag())) {
            AbsWindow lastWindow = NovelDispatchManager.getInstance().getCurrentWindow();
            // An overlay window on top is skipped, so the check looks at the window beneath it.
            if (NovelSDKEngine.getInstance().getWindowAdapter().isOverlayWindow(lastWindow)) {
                lastWindow = NovelDispatchManager.getInstance().getWindowBelow(lastWindow);
            }
            if (lastWindow instanceof AudioBookWindow) {
                // 如果上一个窗口已经是翻页播放器了什么也不做
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean shouldAllowResume(NovelRouteParams routeParams) {
        // Resume is never blocked on this route.
        return true;
    }
}
