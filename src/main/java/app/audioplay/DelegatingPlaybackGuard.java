/*
 * Chooses one concrete guard when constructed and forwards both checks to it unchanged.
 */
package app.audioplay;

import android.text.TextUtils;

import lifecycle.DataMap;

import com.norveza.support.audio.facade.PlayerData;

public class DelegatingPlaybackGuard implements PlaybackGuard {

    private PlaybackGuard delegate;

    /**
     * A type string equal to "98" selects PodcastPlaybackGuard; any other value, null included,
     * gets BookAudioGuard. The choice cannot change after construction.
     */
    public DelegatingPlaybackGuard(String type) {
        if (TextUtils.equals(type, String.valueOf(98))) {
            delegate = new PodcastPlaybackGuard();
        } else {
            delegate = new BookAudioGuard();
        }
    }

    @Override
    public boolean canPlay(String currentBookId, String currentChapterId, PlayerData playData, DataMap dataMap) {
        return delegate.canPlay(currentBookId, currentChapterId, playData, dataMap);
    }

    @Override
    public boolean canContinue(DataMap dataMap) {
        return delegate.canContinue(dataMap);
    }
}
