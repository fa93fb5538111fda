/*
 * Holds one process-wide Context, and a nested holder class creates the singleton on the first
 * getInstance call.
 */
package app.context;

import android.annotation.SuppressLint;
import android.content.Context;

import com.uc.platform.base.PlatformInnerAPI;
import com.uc.sdk.cms.utils.Logger;

public class ApplicationContextHolder {
    private Context context;

    private static final class SingletonHolder {
        @SuppressLint({"StaticFieldLeak"})
        private static final ApplicationContextHolder instance = new ApplicationContextHolder();
    }

    public static ApplicationContextHolder getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Falls back to the platform application when nothing was set. On any Throwable it logs and
     * returns null, leaving the field empty so the next call tries again.
     */
    public Context getContext() {
        if (this.context == null) {
            try {
                this.context = PlatformInnerAPI.getApplication().getApplicationContext();
            } catch (Throwable e) {
                Logger.e(e);
                return null;
            }
        }
        return this.context;
    }

    /**
     * The first non-null context wins and later calls never replace it. Its application context is
     * preferred over the passed context itself.
     */
    public synchronized void setContext(Context newContext) {
        if (this.context != null) {
            return;
        }
        if (newContext == null) {
            return;
        }
        if (newContext.getApplicationContext() != null) {
            this.context = newContext.getApplicationContext();
        } else {
            this.context = newContext;
        }
    }
}
