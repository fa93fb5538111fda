package bubbleapi;

import java.util.HashMap;

import homebubble.BubbleModel;

/** What a bubble view tells the part that shows it: an event (BubbleModel.Event) on its model. */
public interface BubbleHandler {
    void onBubbleEvent(BubbleModel model, int event, HashMap userData);
}
