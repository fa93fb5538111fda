package handler;

/**
 * Base of the page's JS API handlers; {@link LayerParams} carries a page's request to lay out the
 * pop-up web layer.
 */
public abstract class BaseJsApiHandler {

    /**
     * How the page wants the pop-up layer: the height (in pixels) and height type of each of its
     * three states, whether the user may drag it, and the state to open in (negative keeps the
     * current one), with or without animation.
     */
    public static class LayerParams {
        public int firstType;
        public float firstHeight;
        public int secondType;
        public float secondHeight;
        public int thirdType;
        public float thirdHeight;
        public boolean dragEnable;
        public int initialState = -1;
        public boolean animate;
    }
}
