/*
 * Helpers for episode lists: copying a list group by group through clone, and locating the group
 * that holds the playing episode, first by a strict match and then by a loose one. A match flags
 * the found item curpage, which getNextEpisode in EpisodeManager later relies on.
 */
package app.video.episodes;

import com.alrivik.feature.video.vps.model.response.EpisodesInfo;
import com.alrivik.feature.video.vps.model.response.EpisodesItemInfo;

import java.util.ArrayList;
import java.util.List;

import weakref.CollectionUtils;

import util.StringUtils2;

public class EpisodesUtil {

    /**
     * 深拷贝剧集列表
     */
    public static List<EpisodesInfo> copyEpisodes(List<EpisodesInfo> episodes) {
        // Null or empty input yields a new empty list, never null.
        List<EpisodesInfo> episodesCopy = new ArrayList<>();
        if (!CollectionUtils.isEmpty(episodes)) {
            for (EpisodesInfo episode : episodes) {
                episodesCopy.add(episode.clone());
            }
        }
        return episodesCopy;
    }

    /**
     * 寻找一个匹配的剧集:指定了剧集项时按名称匹配,否则按地址和标题匹配
     *
     * @param weakMatch 模糊匹配,只比对地址
     */
    private static EpisodesInfo findEpisodeMatch(String currentUrl, String videoTitle, List<EpisodesInfo> episodesList,
                                                 EpisodesInfo currentEpisodes, EpisodesItemInfo currentEpisodesItem, boolean weakMatch) {
        // When a current group is given, only groups with the same source are searched.
        for (EpisodesInfo episodes : episodesList) {
            // 只比对相同播放源
            if (currentEpisodes != null) {
                if (!StringUtils2.isEqual(episodes.source, currentEpisodes.source)) {
                    continue;
                }
            }
            // 然后找出剧集
            for (EpisodesItemInfo item : episodes.episodes) {
                // A given item is matched by name alone, so url, title and weakMatch are ignored,
                // and the first equal name in the first eligible group wins.
                if (currentEpisodesItem != null) {
                    if (StringUtils2.isEqual(currentEpisodesItem.name, item.name)) {
                        item.curpage = true;
                        return episodes;
                    }
                    continue;
                }
                // Strict mode also needs the title to equal the item's title or name, while weak
                // mode accepts a url match alone; a url match with a different title fails the
                // first pass in findEpisode and succeeds in the second.
                if (StringUtils2.isUrlEqual(item.url, currentUrl)) {
                    if (weakMatch || StringUtils2.isEqual(videoTitle, item.title) || StringUtils2.isEqual(videoTitle, item.name)) {
                        item.curpage = true;
                        return episodes;
                    }
                }
            }
        }
        return null;
    }

    /**
     * 从剧集列表中寻找一个匹配的剧集
     */
    public static EpisodesInfo findEpisode(String currentPageUrl, String videoPlayUrl, String videoTitle,
                                           List<EpisodesInfo> episodesList, EpisodesInfo currentEpisodes, EpisodesItemInfo currentEpisodesItem) {
        if (CollectionUtils.isEmpty(episodesList)) {
            return null;
        }
        EpisodesInfo episodes = findEpisodeMatch(currentPageUrl, videoTitle, episodesList, currentEpisodes, currentEpisodesItem, false);
        if (episodes == null) {
            // 未找到,进行模糊匹配
            episodes = findEpisodeMatch(currentPageUrl, videoTitle, episodesList, currentEpisodes, currentEpisodesItem, true);
        }
        return episodes;
    }

}
