package app.clouddrive.urls;

import com.alrivik.feature.clouddrive.messagecenter.model.SceneType;

import org.jetbrains.annotations.NotNull;

public final class DecompressCompleteMessage extends ActionScene {

    /**
     * Shared instance bound to DECOMPRESS_COMPLETE. The public constructor still allows other
     * scenes.
     */
    @NotNull
    public static final DecompressCompleteMessage instance = new DecompressCompleteMessage(SceneType.DECOMPRESS_COMPLETE);

    public DecompressCompleteMessage(SceneType sceneType) {
        super(sceneType);
    }
}
