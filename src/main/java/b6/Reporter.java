package b6;

/** The process-wide reporter that the app's globals hold; the app sets its default implementation. */
public interface Reporter {
}
