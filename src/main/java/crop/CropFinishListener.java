package crop;

/**
 * Hears a crop frame over a result image: told once the user has stopped adjusting the frame,
 * and told when the frame changes.
 */
public interface CropFinishListener {
    void onCropFinished();

    void onCropUpdated();
}
