package adtrack;

/**
 * A third-party tracker of a link shown in the app (an advertiser's show and click monitoring),
 * told when the link is shown and when it is clicked.
 */
public interface NaviTracker {

    void onShow(String url);

    /** fromBubble: the click came through the link's bubble rather than the link itself. */
    void onClick(String url, boolean fromBubble);
}
