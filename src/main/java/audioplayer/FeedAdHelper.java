package audioplayer;

/** Places feed ads in the audio player page; the ad service provides it. */
public interface FeedAdHelper {
}
