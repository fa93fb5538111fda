/*
 * Picks one filter at construction from the source tag and forwards both checks to it unchanged.
 */
package audio.filter;

import android.text.TextUtils;

import com.norveza.support.audio.facade.PlayerData;

import novelroute.NovelRouteParams;

/**
 * 验证播放信息
 */
public class SwitchingAudioFilter implements AudioFilter {

    private AudioFilter delegate;

    public SwitchingAudioFilter(String sourceFrom){
        // Only a source of exactly "98" selects the podcast filter; any other value, null
        // included, selects the ordinary one.
        if(TextUtils.equals(sourceFrom,String.valueOf(98))){
            // 播客链路
           delegate = new PodcastAudioFilter();
        }
        else{ // 普通链路
            delegate = new NormalAudioFilter();
        }
    }

    @Override
    public boolean shouldAllowPlay(String bookId, String chapterId, PlayerData currentPlayData, NovelRouteParams routeParams) {
        return delegate.shouldAllowPlay(bookId,chapterId,currentPlayData,routeParams);
    }

    @Override
    public boolean shouldAllowResume(NovelRouteParams routeParams) {
        return delegate.shouldAllowResume(routeParams);
    }

}
