/*
 * Declares an empty final class with no fields or methods.
 */
package app.camera.paper;

public final class EmptyHolder {

}
