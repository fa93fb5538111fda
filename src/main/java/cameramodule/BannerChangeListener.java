package cameramodule;

import android.view.View;

import androidx.lifecycle.MutableLiveData;

/**
 * The immersive camera layer's banner state: the full-screen detection result whose view the
 * layer shows over the preview (none until a detection reports one), and the loading hint the
 * layer shows while that detection runs.
 */
public class BannerChangeListener {

    /** A full-screen detection result that the layer shows over the preview. */
    public interface AiFullscreenDetectedResult {
        View getView();
    }

    /** The loading hint: whether it shows, its text and the text's color. */
    public static class LoadingState {
        public final boolean show;
        public final String text;
        public final int textColor;

        public LoadingState(boolean show, String text, int textColor) {
            this.show = show;
            this.text = text;
            this.textColor = textColor;
        }
    }

    private AiFullscreenDetectedResult detectedResult;
    private final MutableLiveData<LoadingState> loadingState = new MutableLiveData<>();

    public AiFullscreenDetectedResult getDetectedResult() {
        return detectedResult;
    }

    public MutableLiveData<LoadingState> getLoadingState() {
        return loadingState;
    }
}
