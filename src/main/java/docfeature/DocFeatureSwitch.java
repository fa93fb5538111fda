package docfeature;

/**
 * Switch of the document feature in the OCR edit page (its guide shows only while it is on).
 * The tree names no remote key for it, so the value stays at its default, off.
 */
public final class DocFeatureSwitch {

    private static volatile boolean enabled = false;

    private DocFeatureSwitch() {
    }

    public static boolean isEnabled() {
        return enabled;
    }
}
