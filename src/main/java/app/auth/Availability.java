/*
 * Reports whether a feature is supported, currently available, and allowed in a named scene.
 */
package app.auth;

public interface Availability {
    boolean isAllowed(String scene);

    boolean isAvailable();

    boolean isSupported();
}
