package app.cms;

/**
 * Anything that can stand in an element tree; tree nodes build on it.
 */
public interface Element {
}
