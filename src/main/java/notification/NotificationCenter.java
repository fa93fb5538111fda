package notification;

import com.alrivik.feature.clouddrive.notification.CloudDriveNotificationHelper;

import listener.ListenerRegistry;

/**
 * The notification center under another name (see {@link messaging.NotificationCenter}), as the
 * listener objects use it: a {@link CardEventListener} registered here hears every notification
 * the center sends or posts, through {@link CardEventListener#onNotification(int, Object)}.
 * <p>
 * Also where the upload and download task managers report that their tasks changed; the cloud
 * drive notification is then rebuilt for the given task type ("UPLOAD", "DOWNLOAD").
 */
public final class NotificationCenter extends messaging.NotificationCenter {
    public static final Notifier notifier = new Notifier();

    private static final NotificationCenter sInstance = new NotificationCenter();

    private NotificationCenter() {
    }

    public static NotificationCenter getInstance() {
        return sInstance;
    }

    public void register(CardEventListener listener) {
        ListenerRegistry.register(listener);
    }

    public void unregister(CardEventListener listener) {
        ListenerRegistry.unregister(listener);
    }

    public void addObserver(CardEventListener listener) {
        register(listener);
    }

    public void removeObserver(CardEventListener listener) {
        unregister(listener);
    }

    public static final class Notifier {
        public void notifyChanged(String taskType) {
            CloudDriveNotificationHelper.requestUpdate(taskType);
        }
    }
}
