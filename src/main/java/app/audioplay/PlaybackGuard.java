/*
 * Yes/no checks on an audio play request: canPlay sees book, chapter and player data, while
 * canContinue sees only the request data.
 */
package app.audioplay;

import lifecycle.DataMap;

import com.norveza.support.audio.facade.PlayerData;

public interface PlaybackGuard {
    boolean canPlay(String currentBookId, String currentChapterId, PlayerData playData, DataMap dataMap);

    boolean canContinue(DataMap dataMap);
}
