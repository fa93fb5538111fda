/*
 * Decides whether a book audio play request should go ahead. canPlay refuses only when the
 * requested book tag equals the current book and an AudioBookWindow is already showing, either as
 * the top window or directly below a reader window. canContinue always allows.
 */
package app.audioplay;

import android.text.TextUtils;

import lifecycle.DataMap;

import com.norveza.support.audio.facade.PlayerData;
import com.uc.application.novel.adapter.NovelSDKEngine;
import com.uc.application.novel.controllers.NovelDispatchManager;
import com.uc.application.novel.readerbusiness.audio.AudioBookWindow;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

public class BookAudioGuard implements PlaybackGuard {
    @Override
    public boolean canPlay(String currentBookId, String currentChapterId, PlayerData playData, DataMap dataMap) {
        //如果播放的是当前的书，就不再进入页面
        if (TextUtils.equals(currentBookId, playData.getBookTag())) {
            // Only the book id is compared here; the chapter id and dataMap are not read, so any
            // chapter of the current book takes this path.
            AbsWindow absWindow = NovelDispatchManager.getInstance().getCurrentWindow();
            // 阅读器模式，并且前面是有声书播放页 不需要打开阅读器，不需要打开有声书页面
            if (NovelSDKEngine.getInstance().getFeedService().isReaderWindow(absWindow)) {
                AbsWindow behideWindow = NovelDispatchManager.getInstance().getWindowBelow(absWindow);
                return !(behideWindow instanceof AudioBookWindow);
            }
            //如果页面已经在有声书播放页，也不再进入页面
            else return !(absWindow instanceof AudioBookWindow);

        }
        return true;
    }

    @Override
    public boolean canContinue(DataMap dataMap) {
        return true;
    }
}
