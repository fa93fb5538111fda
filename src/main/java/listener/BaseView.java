package listener;

/** The common type of the app's views that a repository or presenter serves. */
public interface BaseView {
}
