package searchinput;

/**
 * The search input whose content the search page's script object (UBoxSgiObj) reads and fills;
 * the search bar's presenter is one.
 */
public interface InputContentListener {
}
