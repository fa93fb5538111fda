package camerainfo;

/**
 * Outcome of one tap-to-focus request: whether the camera reported the area as focused.
 */
public final class FocusResult {
    private final boolean focusSuccessful;

    public FocusResult(boolean focusSuccessful) {
        this.focusSuccessful = focusSuccessful;
    }

    public boolean isFocusSuccessful() {
        return focusSuccessful;
    }
}
