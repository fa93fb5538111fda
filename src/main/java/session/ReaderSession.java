package session;

import com.norveza.support.audio.facade.AudioManager2;
import com.norveza.support.audio.facade.PlayerData;

/**
 * The listening session of the reader.
 */
public final class ReaderSession {

    private ReaderSession() {
    }

    /** The speaker of the audio the player holds now; "" when nothing is loaded. */
    public static String getCurrentSpeakerId() {
        PlayerData data = AudioManager2.getInstance().getPlayerData();
        String speaker = data != null ? data.getSpeaker() : null;
        return speaker != null ? speaker : "";
    }
}
