package app.flutter.bridge;

/**
 * A final class with no fields, methods or behavior of its own.
 */
public final class EmptyMarkerA {

}
