package app.clouddrive.video;

import com.bririlin.kmp.base.kmp_base.mvi.Store;
import com.bririlin.kmp.kmp_clouddrive.video.PlayerStats;

import cloudplayer.state.CloudPlayerItemStore;
import cloudplayer.state.ItemStatsProvider;
import cloudplayer.state.PageStatsProvider;
import cloudplayer.state.PageStore;

/**
 * Builds the stat bundle of the video that a player shows, from its page store and its item
 * store, for the click, exposure and play stats of the player's views and panels. Gives null when
 * either store is missing, and then callers send no stat.
 *
 * The callers name the same step build, create, page, bundle, statBundle and buildStatBundle; all
 * of them give a new bundle that reads the stores' current state when a stat is sent.
 */
public final class EditorStatSource {

    private EditorStatSource() {
    }

    public static PlayerStats build(Store<?> pageStore, Store<?> itemStore) {
        if (pageStore == null || itemStore == null) {
            return null;
        }
        return new PlayerStats(new PageStatsProvider((PageStore) pageStore),
                new ItemStatsProvider((CloudPlayerItemStore) itemStore));
    }

    public static PlayerStats create(Store<?> pageStore, Store<?> itemStore) {
        return build(pageStore, itemStore);
    }

    public static PlayerStats page(Store<?> pageStore, Store<?> itemStore) {
        return build(pageStore, itemStore);
    }

    public static PlayerStats bundle(Store<?> pageStore, Store<?> itemStore) {
        return build(pageStore, itemStore);
    }

    public static PlayerStats statBundle(Store<?> pageStore, Store<?> itemStore) {
        return build(pageStore, itemStore);
    }

    public static PlayerStats buildStatBundle(Store<?> pageStore, Store<?> itemStore) {
        return build(pageStore, itemStore);
    }
}
