/*
 * Receives the Boolean result of the ErrorSwitchRequest page request made in
 * SolviRexPlayerCallback.onError. On true, the card now at the stored position gets the article's
 * play url as its source. In every case an ErrorSwitchResultTask with the article, the captured
 * url and the result runs through ThreadManager.execute.
 */
package com.alrivik.feature.solvirex;

import android.webkit.ValueCallback;

import com.alrivik.feature.solvirex.bean.QkVideoPlayArticle;
import com.alrivik.feature.solvirex.view.QkSolviRexSingleCard;
import com.ucweb.common.util.thread.ThreadManager;

import solvirex.ErrorSwitchResultTask;

public final class ErrorSwitchCallback implements ValueCallback {
    public final SolviRexPlayerCallback owner;
    public final int position;
    public final QkVideoPlayArticle article;
    /**
     * Url captured when the request was made; the result task gets this value, while the card
     * reads playInfo.url at callback time.
     */
    public final String url;
    public ErrorSwitchCallback(SolviRexPlayerCallback video_flow_player_callback, int index, QkVideoPlayArticle qk_video_play_article, String originalUrl){
        owner = video_flow_player_callback;
        position = index;
        article = qk_video_play_article;
        url = originalUrl;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        Boolean bool = (Boolean) obj;
        QkSolviRexContainer qk_video_flow_container = owner.container;
        if (bool.booleanValue() && QkSolviRexContainer.pagerOf(qk_video_flow_container).findViewAt(position) instanceof QkSolviRexSingleCard) {
            ((QkSolviRexSingleCard) QkSolviRexContainer.pagerOf(owner.container).findViewAt(position)).setPlayerSource(article.playInfo.url);
        }
        ThreadManager.execute(new ErrorSwitchResultTask(article, url, bool));
    }
}
