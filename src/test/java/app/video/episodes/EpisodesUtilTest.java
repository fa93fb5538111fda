/*
 * Builds episode groups and calls EpisodesUtil.findEpisode with a page url, a title, the groups,
 * and optionally the current group and a given item. It returns the group holding the match, or
 * null, and sets curpage on the matched item.
 */
package app.video.episodes;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.alrivik.feature.video.vps.model.response.EpisodesInfo;
import com.alrivik.feature.video.vps.model.response.EpisodesItemInfo;

import java.util.Arrays;

import org.junit.Test;

/** The video player's episode lookup for the page that is playing. */
public class EpisodesUtilTest {

    /**
     * A group with the given source and its items in order.
     */
    private static EpisodesInfo episodes(String source, EpisodesItemInfo... items) {
        EpisodesInfo info = new EpisodesInfo();
        info.source = source;
        info.episodes.addAll(Arrays.asList(items));
        return info;
    }

    private static EpisodesItemInfo item(String url, String name) {
        EpisodesItemInfo item = new EpisodesItemInfo();
        item.url = url;
        item.name = name;
        return item;
    }

    @Test
    public void urlAndTitleMatchWinsOverEarlierUrlOnlyMatch() {
        EpisodesItemInfo urlOnly = item("https://v.example/ep1", "Other");
        EpisodesItemInfo exact = item("https://v.example/ep1", "Episode 1");
        EpisodesInfo first = episodes("a", urlOnly);
        EpisodesInfo second = episodes("b", exact);
        // Both items share the url, but only the second group's item also matches the title, so
        // that group is returned although the first comes earlier.
        assertSame(second, EpisodesUtil.findEpisode("https://v.example/ep1", null, "Episode 1",
                Arrays.asList(first, second), null, null));
        assertTrue(exact.curpage);
        assertFalse(urlOnly.curpage);
        // with no title match the loose pass takes the first URL match
        assertSame(first, EpisodesUtil.findEpisode("https://v.example/ep1", null, "Nothing",
                Arrays.asList(first, second), null, null));
    }

    @Test
    public void givenItemMatchesByNameWithinTheSameSourceOnly() {
        EpisodesInfo other = episodes("a", item("https://v.example/x", "Episode 2"));
        EpisodesInfo same = episodes("b", item("https://v.example/y", "Episode 2"));
        EpisodesInfo current = episodes("b");
        // The url matches no item, so the given item is matched by name. The group named other has
        // the same name but source a, not the current group's b.
        assertSame(same, EpisodesUtil.findEpisode("https://unrelated", null, null,
                Arrays.asList(other, same), current, item(null, "Episode 2")));
        // No item in source b is named Episode 3, so nothing is found.
        assertNull(EpisodesUtil.findEpisode("https://unrelated", null, null,
                Arrays.asList(other, same), current, item(null, "Episode 3")));
    }
}
