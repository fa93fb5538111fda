package readpage;

/**
 * Base of the drawers that paint one layer of a reader page (such as its text) into the page's
 * bitmap.
 */
public abstract class ReadPageBase {
}
