package stats;

import androidx.annotation.NonNull;

import bundle.ExtraBundle;

import java.util.Map;

/**
 * Merges extra key/value pairs into a target map; keys already in the target are overwritten.
 */
public final class MapMerger {
    private MapMerger() {
    }

    public static void merge(@NonNull ExtraBundle bundle, @NonNull Map<String, String> target) {
        target.putAll(bundle.asMap());
    }
}
