package launchstat;

/**
 * Times of a Flutter page's launch, kept for the launch stat: when its view wrapper was created
 * (wall-clock ms, 0 before the first wrapper).
 */
public final class FlutterLaunchStat {
    public static volatile long wrapperCreateTime;

    private FlutterLaunchStat() {
    }
}
