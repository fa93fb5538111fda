package brightness;

/**
 * Carries the brightness panels' mode changes to the rest of the reader: leaving the automatic
 * modes drops what they had set, and a change of the follow-system choice is passed to every
 * screen registered with BrightnessManager, so each shown slider and switch follows it.
 */
public final class BrightnessController {

    private static final BrightnessController INSTANCE = new BrightnessController();

    private BrightnessController() {
    }

    public static BrightnessController getInstance() {
        return INSTANCE;
    }

    /** Drops the offset that auto-light mode kept, once the user has left the automatic modes. */
    public void reset() {
        BrightnessManager.getInstance().setAutoLightOffset(0);
    }

    /** Tells the registered screens that the follow-system choice changed. */
    public void notifyFollowSystemChanged() {
        BrightnessManager.getInstance().notifyListeners();
    }
}
