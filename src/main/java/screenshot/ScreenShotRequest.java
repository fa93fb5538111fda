package screenshot;

/**
 * The object of a MSG_SCREEN_SHOT request: where the request came from (for example "tool_box").
 */
public class ScreenShotRequest {

    public final String from;

    public ScreenShotRequest(String from) {
        this.from = from;
    }
}
