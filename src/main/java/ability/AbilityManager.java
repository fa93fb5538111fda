package ability;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The abilities of a player (playback control, web control ...) as its layers and overlays find
 * them: by the interface an ability implements.
 */
public interface AbilityManager {

    /** The registered ability that implements the type, or null when the player has none. */
    @Nullable
    <T> T getAbility(@NonNull Class<T> type);
}
