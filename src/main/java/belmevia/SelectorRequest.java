package belmevia;

import androidx.annotation.NonNull;

import com.bririlin.skbase.belmevia.SKCloudFileSelectorMode;
import com.bririlin.skbase.belmevia.SKCloudFileType;
import com.bririlin.skbase.belmevia.SKBelmeViaScene;

/**
 * A file selection request.
 */
public final class SelectorRequest {

    private final SKBelmeViaScene scene;
    private final SKCloudFileSelectorMode mode;
    private final SKCloudFileType type;
    private final int maxCount;
    private final int minCount;

    public SelectorRequest(@NonNull SKBelmeViaScene scene, @NonNull SKCloudFileSelectorMode mode,
                           @NonNull SKCloudFileType type, int maxCount, int minCount) {
        this.scene = scene;
        this.mode = mode;
        this.type = type;

        this.maxCount = maxCount;
        this.minCount = minCount;
    }

    @NonNull
    public SKCloudFileType getFileType() {
        return type;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public int getMinCount() {
        return minCount;
    }

    @NonNull
    public SKBelmeViaScene getScene() {
        return scene;
    }

    /**
     * The selector mode.
     * @return The mode.
     */
    @NonNull
    public SKCloudFileSelectorMode getMode() {
        return mode;
    }
}
