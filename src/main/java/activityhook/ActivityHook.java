package activityhook;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;

import androidx.appcompat.view.WindowCallbackWrapper;

import com.alrivik.business.crashsdk.CrashSDKWrapper;

/**
 * Puts itself between the host activity's window and its callback to note the user's keys and
 * taps as user actions of the crash reports, so that a report shows what the user last did.
 * Installing twice on the same window does nothing.
 */
public final class ActivityHook {

    private ActivityHook() {
    }

    public static void install(Activity activity) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        if (window == null) {
            return;
        }
        Window.Callback callback = window.getCallback();
        if (callback == null || callback instanceof ActionRecorder) {
            return;
        }
        window.setCallback(new ActionRecorder(callback));
    }

    private static final class ActionRecorder extends WindowCallbackWrapper {

        ActionRecorder(Window.Callback wrapped) {
            super(wrapped);
        }

        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {
            if (event != null && event.getAction() == KeyEvent.ACTION_UP) {
                CrashSDKWrapper.addUserAction("user_action:", "key " + KeyEvent.keyCodeToString(event.getKeyCode()));
            }
            return super.dispatchKeyEvent(event);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            if (event != null && event.getActionMasked() == MotionEvent.ACTION_UP) {
                CrashSDKWrapper.addUserAction("user_action:", "tap " + (int) event.getRawX() + "," + (int) event.getRawY());
            }
            return super.dispatchTouchEvent(event);
        }
    }
}
