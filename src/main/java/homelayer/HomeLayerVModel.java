package homelayer;

import liveevent.ClickCallback;

/**
 * The home camera layer's mode switch: the mode change asked for (0 and 1 pick a mode, 2 dismisses
 * the layer), the mode then posted to the layer (-1 or 1), and the request to dismiss it.
 */
public class HomeLayerVModel {

    private final ClickCallback<Integer> modeChangeEvent = new ClickCallback<>();
    private final ClickCallback<Integer> modeState = new ClickCallback<>();
    private final ClickCallback<Boolean> dismissState = new ClickCallback<>();

    public ClickCallback<Integer> getModeChangeEvent() {
        return modeChangeEvent;
    }

    public ClickCallback<Integer> getModeState() {
        return modeState;
    }

    public ClickCallback<Boolean> getDismissState() {
        return dismissState;
    }
}
