package wheel;

/**
 * The host the font-size wheel reports to (set with WheelView.setOnSelectedListener); the wheel
 * passes the settled size and the step clicks on to it.
 */
public interface ClickAware {
}
