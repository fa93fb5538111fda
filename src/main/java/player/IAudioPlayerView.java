package player;

/**
 * Type under which the audiobook player page holds its player view (see AudioPlayerBasePage).
 */
public interface IAudioPlayerView extends audioplayer.PlayerView {
}
