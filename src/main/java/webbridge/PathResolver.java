/*
 * Declares turning a path, with an extra argument, into a resolved string.
 */
package webbridge;

public interface PathResolver {
    String resolve(String path, String extra);

}
