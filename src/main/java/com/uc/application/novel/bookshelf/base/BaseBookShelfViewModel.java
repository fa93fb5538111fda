/*
 * A base for bookshelf view models. It records resumed and destroyed flags from lifecycle
 * callbacks and leaves the other callbacks empty. It offers hops to a worker or the main thread
 * through LegacyRunnableService. postValue delivers a value to a ValueNotifier on the main thread
 * and drops it once the model is destroyed. A subclass that also implements AccountExitAction is
 * registered with the given LifecycleDispatcher, so it receives dispatched bookshelf events.
 */
package com.uc.application.novel.bookshelf.base;

import androidx.annotation.NonNull;

import app.service.api.LegacyRunnableService;

import locator.ServiceLocator;

public class BaseBookShelfViewModel implements BookShelfLifecycle {

    protected LifecycleDispatcher dispatcher;

    private boolean resumed;
    private boolean destroyed;

    public BaseBookShelfViewModel(LifecycleDispatcher dispatcher) {
        this.dispatcher = dispatcher;
        this.destroyed = false;
        this.resumed = false;
        // The instanceof check sees the runtime subclass, but registration happens before the
        // subclass's own constructor body has run.
        if (this instanceof AccountExitAction) {
            this.dispatcher.addListener((AccountExitAction) this);
        }
    }

    // region resume pause 的监听

    @Override
    public void onResume() {
        resumed = true;
    }

    protected boolean isResumed2() {
        return this.resumed;
    }

    @Override
    public void onPause() {
        this.resumed = false;
    }

    @Override
    public void onCreate() {
        // onCreate clears the destroyed flag, so after a later onCreate a destroyed model accepts
        // posted values again.
        this.destroyed = false;
    }

    @Override
    public void onDestroy() {
        this.destroyed = true;
    }
    // endregion

    // region 线程切换
    public void runOnBackground(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        // The service's postDelayed runs the task on a worker thread.
        ServiceLocator.get(LegacyRunnableService.class).postDelayed(runnable);
    }

    protected void runOnUiThread(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        // The service's post always posts to the main thread.
        ServiceLocator.get(LegacyRunnableService.class).post(runnable);
    }
    // endregion

    // region ValueNotifier 使用方式

    /**
     * 子线程设置值，以通知列表页 notify
     */
    public <T> void postValue(ValueNotifier<T> notifier, T value) {
        // The destroyed check runs when the task executes on the main thread, not when postValue
        // is called. A value posted just before onDestroy is therefore still dropped.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (notifier != null && !isDestroyed(BaseBookShelfViewModel.this)) {
                    notifier.setValue(value);
                }
            }
        });
    }

    static boolean isDestroyed(BaseBookShelfViewModel vm) {
        return vm.destroyed;
    }
    // endregion

    // region BookShelfLifecycle

    @Override
    public void onAccountLogin(String s) {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onAccountLogout() {

    }

    @Override
    public void onSkinUpdate() {

    }

    @Override
    public void onSqAccountChanged(@NonNull String s, @NonNull String s1) {

    }
    // endregion
}
