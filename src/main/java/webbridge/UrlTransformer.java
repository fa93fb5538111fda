/*
 * Declares a one-step mapping from one url string to another.
 */
package webbridge;

public interface UrlTransformer {

    String transform(String url);
}
