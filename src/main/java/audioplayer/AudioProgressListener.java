package audioplayer;

/** Follows the play state and position, for example to stop before a chapter that must be paid. */
public interface AudioProgressListener extends app.audio.player.PlaybackProgressListener {
}
