/*
 * Callbacks that carry Activity and Context lifecycle events to an implementer, plus release and
 * reset hooks; the interface itself sets no order of calls.
 */
package app.lifecycle;

import android.app.Activity;
import android.content.Context;

/**
 * Activity与上下文的生命周期回调
 */
public interface AppLifecycleListener {

    void onActivityCreate(Activity activity);

    void onActivityResume(Activity activity);

    void onContextResume(Context context);

    void onContextAttach(Context context);


    void onActivityPause(Activity activity);

    void onContextPause(Context context);

    void onContextDetach(Context context);

    void release();

    void reset();
}
