/*
 * Holds a process-wide list of cloud drive message scenes and the time it was last refreshed.
 * refresh schedules the message store's task, records the time, then replaces the list. Before the
 * first refresh, getTasks returns an empty list and getLastRefreshTime returns 0.
 */
package app.cloud.session;

import app.cloud.store.MessageStore;
import app.clouddrive.urls.BackupCompleteNotifier;
import app.clouddrive.urls.DeviceLoginNotifier;
import app.clouddrive.urls.DownloadCompleteScene;
import app.clouddrive.urls.MessageScene;
import app.clouddrive.urls.ShareUpdateCard;
import app.clouddrive.urls.SpaceCleanCard;
import app.clouddrive.urls.UploadCompleteCard;

import com.alrivik.feature.clouddrive.CloudDriveHelper;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.JvmStatic;

import org.jetbrains.annotations.NotNull;

public final class CloudDriveTaskCenter {

    @NotNull
    public static final CloudDriveTaskCenter INSTANCE = new CloudDriveTaskCenter();

    /**
     * The field is volatile so readers on other threads see the latest time and list written by
     * refresh.
     */
    private static volatile long lastRefreshTime = 0L;

    @NotNull
    private static volatile List<? extends MessageScene> cachedTasks = CollectionsKt.emptyList();

    @JvmStatic
    public static final void refresh() {
        MessageStore.INSTANCE.scheduleTask();
        lastRefreshTime = System.currentTimeMillis();
        // Each call rebuilds the list with the same six singleton scenes in this fixed order.
        cachedTasks = CollectionsKt.listOf(new MessageScene[]{
                UploadCompleteCard.INSTANCE,
                DownloadCompleteScene.instance,
                DeviceLoginNotifier.instance,
                BackupCompleteNotifier.instance,
                SpaceCleanCard.INSTANCE,
                ShareUpdateCard.INSTANCE
        });
    }

    public static long getLastRefreshTime() {
        return lastRefreshTime;
    }

    @NotNull
    public static List<MessageScene> getTasks() {
        return (List<MessageScene>) cachedTasks;
    }

    @NotNull
    public static String getDriveKey() {
        String driveKey = CloudDriveHelper.getSessionId();
        // A null session id becomes an empty string, so callers never receive null.
        return driveKey == null ? "" : driveKey;
    }
}
