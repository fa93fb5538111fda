package playeroption;

import com.alrivik.feature.video.VideoPlayerCore;

/**
 * Sets a named option (an engine instruction such as "rw.instance.add_filter") on a video player,
 * tolerating a player that is not made yet. Returns whether the player took it.
 */
public final class PlayerOptionHelper {

    private PlayerOptionHelper() {
    }

    public static boolean setOption(VideoPlayerCore player, String name, String value) {
        if (player == null || name == null) {
            return false;
        }
        return player.setOption(name, value);
    }

    /** Same as {@link #setOption}. */
    public static boolean setPlayerOption(VideoPlayerCore player, String name, String value) {
        return setOption(player, name, value);
    }

    /** Same as {@link #setOption}: an engine command is sent as an option. */
    public static boolean sendCommand(VideoPlayerCore player, String command, String argument) {
        return setOption(player, command, argument);
    }
}
