package app.lifecycle2;

import android.content.Context;

/**
 * 业务层的生命周期回调
 */
public interface LifecycleCallback {
    /**
     * Tells whether the callback is active. NoopLifecycleCallback returns false.
     */
    boolean isEnabled();

    /**
     * @param context 上下文
     */
    void onStart(Context context);

    /**
     * @param context 上下文
     */
    void onPause(Context context);

    /**
     * @param context 上下文
     */
    void onStop(Context context);
}
