package beauty;

/**
 * Listener of the certificate beauty menu. The menu hands its picks to the edit window's
 * FaceBeautyEditListener, which is the one kind set on it.
 */
public interface FaceBeautyCallback {
}
