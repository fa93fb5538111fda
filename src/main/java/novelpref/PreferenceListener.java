package novelpref;

/**
 * The listener the app registers with {@link PreferenceManager2} when the novel SDK starts
 * (NovelSdkLoader). The tree names no member of it beyond its no-argument constructor.
 */
public class PreferenceListener {
}
