/*
 * Declares an empty public class with no fields or methods.
 */
package novel.publishguide;

public class PlaceholderStub {
}
