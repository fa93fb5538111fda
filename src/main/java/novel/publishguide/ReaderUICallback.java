package novel.publishguide;

/**
 * The reader window's UI callback that the novel page views are handed when they are made (the
 * ad and content pages of the page turner); a page view created outside a reader gets none.
 */
public interface ReaderUICallback {
}
