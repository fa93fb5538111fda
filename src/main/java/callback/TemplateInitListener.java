package callback;

/**
 * Told once a category page's templates have finished initialising, with the two launch times
 * measured on the way (t1, t2 in ms; 0 or less when not measured).
 */
public interface TemplateInitListener {

    void onInitFinished(long t1, long t2);
}
