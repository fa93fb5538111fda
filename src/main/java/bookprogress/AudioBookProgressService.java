package bookprogress;

import android.text.TextUtils;

import com.norveza.android.reader.bean.ReadBookInfo;
import com.norveza.platform.audio.online.OnlineAudioPlayer;
import com.norveza.platform.offline.TtsPlayerDataProvider;
import com.norveza.support.audio.facade.AudioManager2;
import com.norveza.support.audio.facade.PlayerListener;

/**
 * Saves the listening progress of the book the audio player holds now (online voice or offline
 * TTS), through that player's own progress save. Another book, or no player, saves nothing.
 */
public class AudioBookProgressService implements BookProgressService {

    @Override
    public void saveProgress(String bookId) {
        PlayerListener player = AudioManager2.getInstance().getCallback();
        if (player instanceof OnlineAudioPlayer) {
            OnlineAudioPlayer onlinePlayer = (OnlineAudioPlayer) player;
            if (isBook(onlinePlayer.getBookInfo(), bookId)) {
                onlinePlayer.saveProgress(null);
            }
        } else if (player instanceof TtsPlayerDataProvider) {
            TtsPlayerDataProvider ttsPlayer = (TtsPlayerDataProvider) player;
            if (isBook(ttsPlayer.getBookInfo(), bookId)) {
                ttsPlayer.saveProgressAsync(null);
            }
        }
    }

    private static boolean isBook(ReadBookInfo bookInfo, String bookId) {
        return bookInfo != null && TextUtils.equals(bookInfo.getBookId(), bookId);
    }
}
