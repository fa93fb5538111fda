package arsession;

/** Told by the home-page camera session when it has a hint to show. */
public interface SessionCallback {

    /** Whether a hint may be shown now. */
    boolean shouldShowHint();

    void onHint(String hintContent);
}
