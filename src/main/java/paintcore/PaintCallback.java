package paintcore;

/**
 * The painting view as its gesture handler sees it: the area the picture is fitted into and the
 * size the fitted picture takes in it, in view pixels.
 */
public interface PaintCallback {

    float getViewWidth();

    float getViewHeight();

    float getCenterWidth();

    float getCenterHeight();
}
