package hook;

import android.content.Intent;

import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

/**
 * A start that takes over from the normal one (see {@link StartupHookRegistry}): while one is
 * registered, MainController lets it create the first window instead of the home page or chat,
 * and tells it when the launch is done with the window then in front.
 */
public interface StartupHook {

    Startup getStartup();

    /** The steps of the start that the hook does itself. */
    interface Startup {

        /** Creates the first window; the launch intent, or null when the start has none to give. */
        void onCreateWindow(Intent launchIntent);

        /** The launch is done; the window that is in front. */
        void onWindowReady(AbsWindow window);
    }
}
