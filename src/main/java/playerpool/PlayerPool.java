package playerpool;

import androidx.annotation.Nullable;

import com.alrivik.feature.solvirex.view.player.QkVFVideoPlayer;

import java.util.ArrayDeque;

/**
 * Idle flow players kept for reuse: a card that needs a player takes one from here before it builds
 * a new one. Players given back with {@link #put} are handed out oldest first.
 */
public final class PlayerPool {

    private static final PlayerPool INSTANCE = new PlayerPool();

    private final ArrayDeque<QkVFVideoPlayer> idle = new ArrayDeque<>();

    private PlayerPool() {
    }

    public static PlayerPool getInstance() {
        return INSTANCE;
    }

    /** An idle player, taken out of the pool; null when the pool is empty. */
    @Nullable
    public synchronized QkVFVideoPlayer acquirePlayer() {
        return idle.pollFirst();
    }

    /** Keeps an idle player (not attached to a view) for the next card. */
    public synchronized void put(QkVFVideoPlayer player) {
        if (player != null && !idle.contains(player)) {
            idle.addLast(player);
        }
    }
}
