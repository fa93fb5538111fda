package outlineimage;

/**
 * The view an outline gesture works on: its size and the size of the image fitted in it (the
 * centre area), and what it is told when the fitted area changes.
 */
public interface OutlineViewCallback {

    void onCenterSizeChanged(float width, float centerHeight);

    void onTopCut(boolean topCut);

    float getCenterHeight();

    float getCenterWidth();

    float getViewHeight();

    float getViewWidth();
}
