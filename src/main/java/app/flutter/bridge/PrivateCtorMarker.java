package app.flutter.bridge;

/**
 * An empty final class used as the parameter type of TaskStateRegistrar's constructor.
 */
public final class PrivateCtorMarker {
}
