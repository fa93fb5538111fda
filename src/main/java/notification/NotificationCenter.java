package notification;

import com.alrivik.feature.clouddrive.notification.CloudDriveNotificationHelper;

/**
 * Where the upload and download task managers report that their tasks changed; the cloud drive
 * notification is then rebuilt for the given task type ("UPLOAD", "DOWNLOAD").
 */
public final class NotificationCenter {
    public static final Notifier notifier = new Notifier();

    private NotificationCenter() {
    }

    public static final class Notifier {
        public void notifyChanged(String taskType) {
            CloudDriveNotificationHelper.requestUpdate(taskType);
        }
    }
}
