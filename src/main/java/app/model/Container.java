package app.model;

/**
 * Marker interface with a type parameter.
 */
public interface Container<T> {
}
