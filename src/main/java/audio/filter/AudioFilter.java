package audio.filter;

import com.norveza.support.audio.facade.PlayerData;

import novelroute.NovelRouteParams;

/**
 * 信息校验过滤，
 */
public interface AudioFilter {

    /**
     * 是否允许播放
     */
    boolean shouldAllowPlay(String bookId, String chapterId, PlayerData currentPlayData, NovelRouteParams routeParams);


    /**
     * 是否允许recovery播放
     */
    boolean shouldAllowResume(NovelRouteParams routeParams);
}
