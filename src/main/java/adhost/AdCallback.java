package adhost;

/**
 * The host page's answer channel for an ad it asked for: told once whether the ad did its job
 * (shown, or for a reward video, watched to the end) or not, with the reason.
 */
public interface AdCallback {
    void onSuccess();

    void onFail(int code, String message);
}
