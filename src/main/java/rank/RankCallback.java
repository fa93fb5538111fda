package rank;

import androidx.annotation.NonNull;

import com.norveza.platform.rank.source.RankResource;

/**
 * Receives each rank result; the resource passed in must not be null.
 */
public interface RankCallback {
    void onResult(@NonNull RankResource resource);
}
