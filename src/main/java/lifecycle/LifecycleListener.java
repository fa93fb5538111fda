/*
 * Callbacks for activity lifecycle steps and process death. Each is keyed by a process id and, for
 * activity events, an activity hash. LifecycleManager implements this interface and forwards each
 * call to its registered listeners.
 */
package lifecycle;

import android.app.Activity;
import android.os.Bundle;

public interface LifecycleListener {

    void onActivityPreCreated(int pid,int activityHash,Activity activity,Bundle savedInstanceState);

    void onActivityCreated(int pid,int activityHash,Activity activity,Bundle savedInstanceState);

    void onActivityStarted(int pid, int activityHash, Activity activity);

    void onActivityResumed(int pid, int activityHash, Activity activity);

    void onProcessDestroyed(int pid);

    void onActivityDestroyed(int pid,int activityHash,Activity activity);

    void onActivityPaused(int pid, int activityHash, Activity activity);

    void onActivityStopped(int pid, int activityHash, Activity activity);
}
