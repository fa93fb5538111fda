package lifecycle2;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

// Counts resumed activities and notifies the listener once the app has gone to the background.
public class ForegroundMonitor {
    /**
     * Number of activities between resumed and paused. It is clamped at zero, so an unmatched
     * pause cannot push it negative.
     */
    private int resumedCount = 0;

    public interface BackgroundListener {
        void onBackground();
    }

    private Application application;
    private BackgroundListener listener;
    private Application.ActivityLifecycleCallbacks callbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {
            resumedCount++;
        }

        @Override
        public void onActivityPaused(Activity activity) {
            resumedCount--;
            if (resumedCount<0){
                resumedCount = 0;
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // Checked on stop rather than pause, so switching activities does not fire. A paused
            // (0), B resumed (1), A stopped (count 1) means no callback.
            if (resumedCount<=0 && !activity.isChangingConfigurations()){
                resumedCount = 0;
                // Fires on every stop while the count is zero, except when the activity is being
                // recreated for a configuration change. With no listener set, the event is
                // dropped.
                if (listener != null){
                    listener.onBackground();
                }
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    };
    public ForegroundMonitor(Application application) {
        super();
        this.application = application;
        // The Application keeps this monitor reachable until unregister() is called.
        this.application.registerActivityLifecycleCallbacks(callbacks);
    }

    public void setListener(BackgroundListener listener){
        this.listener = listener;
    }

    public void unregister(){
        this.application.unregisterActivityLifecycleCallbacks(callbacks);
    }
}
