package lifecycle;

/** The common type of the activity lifecycle callbacks that cross processes. */
public interface ActivityCallback {
}
