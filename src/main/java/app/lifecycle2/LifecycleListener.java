package app.lifecycle2;

/**
 * 生命周期回调
 * {@link LifecycleCallback}
 */
public interface LifecycleListener extends LifecycleCallback {
}
