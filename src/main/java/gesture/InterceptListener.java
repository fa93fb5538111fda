package gesture;

/**
 * A gesture handler that the ad touch dispatcher asks first (notifyDown) whether it takes a
 * gesture; the one of highest priority that does then gets the rest of it.
 */
public interface InterceptListener extends GestureListener {
}
