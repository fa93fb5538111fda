package gesture;

/**
 * A {@link GestureListener} that takes no event of any step; subclasses override the steps they
 * handle.
 */
public class GestureAdapter implements GestureListener {
}
