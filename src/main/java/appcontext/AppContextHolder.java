package appcontext;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.os.Bundle;

import com.alrivik.util.AppContextProvider;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide holder of the application Context and of the activities that are alive.
 * The Application calls {@link #init(Application)} once at start; it keeps the application,
 * reads the debuggable flag and follows activities through lifecycle callbacks so that the
 * "top" / "current" getters can hand out the activity in front; {@link ActivityContextHolder}
 * passes the activity events on to its listeners. Before init the application is
 * looked up from the framework once.
 */
@SuppressLint("StaticFieldLeak")
public final class AppContextHolder {

    /** The application context; read as a field by Kotlin callers. */
    public static Context context;
    /** Same value as {@link #context}. */
    public static Context appContext;
    public static Application application;
    /** True when the running package is debuggable. */
    public static boolean debug;
    public static boolean isDebug;
    /** Same as {@link #debug}. */
    public static boolean DEBUG;

    /** Alive activities, oldest first; the last one is the one in front. */
    private static final List<WeakReference<Activity>> sActivities = new ArrayList<>();
    private static WeakReference<Activity> sResumed;
    private static boolean sCallbacksRegistered;

    static {
        Application app = AppContextProvider.getApplication();
        if (app != null) {
            store(app);
        }
    }

    private AppContextHolder() {
    }

    /**
     * Keeps the application and starts following its activities (once, whichever application
     * object is seen first). Later calls only replace the stored application.
     */
    public static synchronized void init(Application app) {
        if (app == null) {
            return;
        }
        store(app);
    }

    /** Keeps the application context of the given context; a null context is ignored. */
    public static synchronized void setApplicationContext(Context ctx) {
        if (ctx == null) {
            return;
        }
        Context appCtx = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        if (appCtx instanceof Application) {
            init((Application) appCtx);
        } else {
            store(appCtx);
        }
    }

    /** Marks the activity as the one in front (for callers that track activities themselves). */
    public static synchronized void setActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        if (context == null) {
            setApplicationContext(activity);
        }
        remove(activity);
        sActivities.add(new WeakReference<>(activity));
        sResumed = new WeakReference<>(activity);
        ActivityContextHolder.getInstance().onTopActivity(activity);
    }

    private static void store(Context ctx) {
        context = ctx;
        appContext = ctx;
        if (ctx instanceof Application) {
            application = (Application) ctx;
            if (!sCallbacksRegistered) {
                application.registerActivityLifecycleCallbacks(new ActivityTracker());
                sCallbacksRegistered = true;
            }
        }
        ApplicationInfo info = ctx.getApplicationInfo();
        boolean debuggable = info != null && (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        debug = debuggable;
        isDebug = debuggable;
        DEBUG = debuggable;
    }

    private static Context ensure() {
        if (context == null) {
            synchronized (AppContextHolder.class) {
                if (context == null) {
                    Application app = AppContextProvider.getApplication();
                    if (app != null) {
                        store(app);
                    }
                }
            }
        }
        return context;
    }

    // ---- application ----

    public static Context getContext() {
        return ensure();
    }

    /** Same as {@link #getContext()}. */
    public static Context context() {
        return getContext();
    }

    public static Context get() {
        return ensure();
    }

    public static Context getInstance() {
        return ensure();
    }

    public static Context getAppContext() {
        return ensure();
    }

    public static Context appContext() {
        return ensure();
    }

    public static Context getApplicationContext() {
        return ensure();
    }

    public static Context getBaseContext() {
        return ensure();
    }

    public static Application getApplication() {
        Context ctx = ensure();
        if (application == null && ctx != null && ctx.getApplicationContext() instanceof Application) {
            application = (Application) ctx.getApplicationContext();
        }
        return application;
    }

    public static Resources getResources() {
        Context ctx = ensure();
        return ctx == null ? null : ctx.getResources();
    }

    public static android.content.res.AssetManager getAssets() {
        Context ctx = ensure();
        return ctx == null ? null : ctx.getAssets();
    }

    public static ContentResolver getContentResolver() {
        Context ctx = ensure();
        return ctx == null ? null : ctx.getContentResolver();
    }

    public static String getPackageName() {
        Context ctx = ensure();
        return ctx == null ? null : ctx.getPackageName();
    }

    public static Object getSystemService(String name) {
        Context ctx = ensure();
        if (name == null || ctx == null) {
            return null;
        }
        return ctx.getSystemService(name);
    }

    // ---- activities ----

    /** The activity in front: the last resumed one while alive, else the newest alive one. */
    public static synchronized Activity getTopActivity() {
        Activity resumed = sResumed != null ? sResumed.get() : null;
        if (isAlive(resumed)) {
            return resumed;
        }
        for (int i = sActivities.size() - 1; i >= 0; i--) {
            Activity a = sActivities.get(i).get();
            if (isAlive(a)) {
                return a;
            }
        }
        return null;
    }

    public static Activity getCurrentActivity() {
        return getTopActivity();
    }

    public static Activity getActivity() {
        return getTopActivity();
    }

    /** The first activity that is still alive, the one the app was started with. */
    public static synchronized Activity getMainActivity() {
        for (WeakReference<Activity> ref : sActivities) {
            Activity a = ref.get();
            if (isAlive(a)) {
                return a;
            }
        }
        return null;
    }

    /** The activity in front, or the application context when no activity is alive. */
    public static Context getCurrentContext() {
        Activity top = getTopActivity();
        return top != null ? top : ensure();
    }

    public static Context getTopContext() {
        return getCurrentContext();
    }

    public static Context getTopActivityContext() {
        return getCurrentContext();
    }

    public static Context getActivityContext() {
        return getCurrentContext();
    }

    /** The main activity, or the application context when it is gone. */
    public static Context getMainContext() {
        Activity main = getMainActivity();
        return main != null ? main : ensure();
    }

    private static boolean isAlive(Activity a) {
        return a != null && !a.isFinishing() && !a.isDestroyed();
    }

    private static synchronized void remove(Activity activity) {
        for (int i = sActivities.size() - 1; i >= 0; i--) {
            Activity a = sActivities.get(i).get();
            if (a == null || a == activity) {
                sActivities.remove(i);
            }
        }
        if (sResumed != null && (sResumed.get() == null || sResumed.get() == activity)) {
            sResumed = null;
        }
    }

    private static final class ActivityTracker implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            synchronized (AppContextHolder.class) {
                remove(activity);
                sActivities.add(new WeakReference<>(activity));
            }
            ActivityContextHolder.getInstance().onTopActivity(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            ActivityContextHolder.getInstance().onActivityStarted();
        }

        @Override
        public void onActivityResumed(Activity activity) {
            synchronized (AppContextHolder.class) {
                sResumed = new WeakReference<>(activity);
            }
            ActivityContextHolder.getInstance().onTopActivity(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            ActivityContextHolder.getInstance().onActivityStopped();
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            remove(activity);
            ActivityContextHolder.getInstance().onActivityDestroyed(activity);
            ActivityContextHolder.getInstance().onTopActivity(getTopActivity());
        }
    }
}
