/*
 * Watches activity lifecycle events for activities whose current intent carries the launcher
 * category, and posts a message to the handler held by AcsDispatcher.Holder. Resumed, paused,
 * stopped and destroyed send what codes 2, 3, 4 and 5 respectively. Created, started and
 * save-instance-state do nothing. Activities with no intent or no categories are ignored, so only
 * launcher-category activities produce messages.
 */
package app.stat2;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import java.util.Set;

public class LauncherLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Resume sets a flag and sends after the checks, while the other callbacks send inside the
        // nested check. Both paths send exactly one message per qualifying event.
        boolean isLauncher = false;
        if (activity != null && activity.getIntent() != null) {
            Set<String> categories = activity.getIntent().getCategories();
            if (categories != null) {
                if (categories.contains(Intent.CATEGORY_LAUNCHER)) {
                    activity.hashCode();
                    isLauncher = true;
                }
            }
        }
        if (isLauncher) {
            // Message.obtain() takes a message from the shared pool. Each event needs a fresh one,
            // because a sent message belongs to the handler's queue until it is handled.
            Message message = Message.obtain();
            message.what = 2;
            int state = cn.help.acs.AcsDispatcher.state;
            cn.help.acs.AcsDispatcher.Holder.handler.sendMessage(message);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {

        // The intent checked is the one the activity currently holds. If setIntent replaces it
        // with one lacking the launcher category, pause, stop and destroy send nothing for that
        // activity.
        if (activity != null && activity.getIntent() != null) {
            Set<String> categories = activity.getIntent().getCategories();
            if (categories != null) {
                if (categories.contains(Intent.CATEGORY_LAUNCHER)) {
                    Message message = Message.obtain();
                    message.what = 3;
                    int state = cn.help.acs.AcsDispatcher.state;
                    cn.help.acs.AcsDispatcher.Holder.handler.sendMessage(message);
                }
            }
        }

    }

    @Override
    public void onActivityStopped(Activity activity) {

        if (activity != null && activity.getIntent() != null) {
            Set<String> categories = activity.getIntent().getCategories();
            if (categories != null) {
                if (categories.contains(Intent.CATEGORY_LAUNCHER)) {
                    Message message = Message.obtain();
                    message.what = 4;
                    int state = cn.help.acs.AcsDispatcher.state;
                    cn.help.acs.AcsDispatcher.Holder.handler.sendMessage(message);
                }
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (activity != null && activity.getIntent() != null) {
            Set<String> categories = activity.getIntent().getCategories();
            if (categories != null) {
                if (categories.contains(Intent.CATEGORY_LAUNCHER)) {
                    Message message = Message.obtain();
                    message.what = 5;
                    int state = cn.help.acs.AcsDispatcher.state;
                    cn.help.acs.AcsDispatcher.Holder.handler.sendMessage(message);
                }
            }
        }
    }
}
