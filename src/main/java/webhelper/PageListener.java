package webhelper;

/**
 * Listens to the pages a web view loads on behalf of a web page panel. The member page's web
 * view client takes one but follows its pages itself.
 */
public interface PageListener {
}
