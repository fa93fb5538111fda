package audioplayer;

/** The player type the audio service starts for podcasts; its class name is the key. */
public interface AudioPlayer extends app.audio.player.AudioPlayer {
}
