package notifyguide;

/**
 * Whether the guide that asks the user to turn on notifications may show. PushController turns it
 * off when push starts in the main process; it is on until then.
 */
public final class GuideToOpenNotification {

    private static volatile boolean sEnabled = true;

    private GuideToOpenNotification() {
    }

    public static void setEnabled(boolean enabled) {
        sEnabled = enabled;
    }

    public static boolean isEnabled() {
        return sEnabled;
    }
}
