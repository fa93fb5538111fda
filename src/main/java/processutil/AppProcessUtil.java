package processutil;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/** Process and task queries about the app's own activities. */
public final class AppProcessUtil {

    private AppProcessUtil() {
    }

    /**
     * Whether activity is the last one the app has open: the root of its task, with no other
     * activity in any of the app's tasks.
     */
    public static boolean isLastActivity(Activity activity) {
        if (activity == null) {
            return false;
        }
        if (!activity.isTaskRoot()) {
            return false;
        }
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return true;
        }
        try {
            List<ActivityManager.AppTask> tasks = am.getAppTasks();
            int count = 0;
            if (tasks != null) {
                for (ActivityManager.AppTask task : tasks) {
                    ActivityManager.RecentTaskInfo info = task.getTaskInfo();
                    if (info != null) {
                        count += info.numActivities;
                    }
                }
            }
            return count <= 1;
        } catch (RuntimeException e) {
            // A task that went away while it was read: the root check stands.
            return true;
        }
    }
}
