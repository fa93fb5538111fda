/*
 * Declares seven activity lifecycle callbacks in an interface that extends ActivityCallback and
 * InteractionService and carries the @Remote and @AutoGenerate annotations from the
 * process-interaction package.
 */
package activitylifecycle;

import android.app.Activity;
import android.os.Bundle;

import com.taobao.process.interaction.annotation.AutoGenerate;
import com.taobao.process.interaction.annotation.Remote;

import lifecycle.ActivityCallback;
import interaction.InteractionService;

@Remote
@AutoGenerate
public interface ActivityLifecycleRemote extends ActivityCallback, InteractionService {

    /**
     * Every callback here takes the same four parameters in the same order: host, id, the Activity
     * and a Bundle.
     */
    void onActivityCreated(int host, int id, Activity activity, Bundle bundle);

    void onActivityStarted(int host, int id, Activity activity, Bundle bundle);

    void onActivityResumed(int host, int id, Activity activity, Bundle bundle);

    void onActivityPaused(int host, int id, Activity activity, Bundle bundle);

    void onActivityStopped(int host, int id, Activity activity, Bundle bundle);

    void onActivitySaveInstanceState(int host, int id, Activity activity, Bundle bundle);

    void onActivityDestroyed(int host, int id, Activity activity, Bundle bundle);
}
