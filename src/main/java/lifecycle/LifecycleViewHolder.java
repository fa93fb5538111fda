/*
 * Base for a view-backed component that borrows the lifecycle of the owner in its HostConfig and
 * turns that owner's events into hook calls. On ON_CREATE it runs onCreate, builds a root view
 * with createView, gives the view to the host's UiCallback and then calls onViewCreated.
 * ON_RESUME, ON_PAUSE and ON_DESTROY map to onResume, onPause and onDestroy, and onDestroy stops
 * observing. HostConfig bundles the context, owner, callback, an optional container and optional
 * params.
 */
package lifecycle;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

/**
 * 带有生命周期含义的组件
 */
public abstract class LifecycleViewHolder implements LifecycleOwner, LifecycleEventObserver {

    private HostConfig host;
    /**
     * View from the latest ON_CREATE, kept so that a later create can detach it from its old
     * parent.
     */
    private View rootView;

    public LifecycleViewHolder(@NonNull HostConfig config) {
        host = config;
        // host must be assigned first because getLifecycle reads it. addObserver brings this
        // observer up to the owner's current state straight away. If the owner is already created,
        // createView runs before a subclass constructor body has finished.
        getLifecycle().addObserver(this);
    }

    /**
     * 关闭组件并释放资源
     */
    public void close() {
        // Only releases the UI; the observer stays registered until ON_DESTROY.
        releaseUi();
    }

    /**
     * 释放Ui资源
     */
    public void releaseUi() {
        UiCallback callback = host.getCallback();
        callback.onDispose();
    }

    @Nullable
    public DataMap getParams() {
        return host.getParams();
    }

    @NonNull
    public Context getContext() {
        return host.getContext();
    }

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        // Adding or removing observers here changes the host owner's registry.
        return host.getOwner().getLifecycle();
    }

    @NonNull
    public HostConfig getHostConfig() {
        return host;
    }

    @NonNull
    public UiCallback getUiCallback() {
        return host.getCallback();
    }

    /**
     * Called on each ON_CREATE with the host context and the container, which may be null. The
     * returned view goes to onViewAttached, then to onViewCreated.
     */
    protected abstract @NonNull
    View createView(@NonNull Context context, @Nullable ViewGroup root);

    /**
     * Lifecycle.Event.ON_CREATE stage, rootView be created
     */
    protected void onViewCreated(@NonNull View root) {
    }

    @CallSuper
    public void onCreate() {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    @CallSuper
    public void onDestroy() {
        // An override that skips super leaves this holder receiving the owner's events after
        // destroy.
        getLifecycle().removeObserver(this);
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        switch (event) {
            case ON_CREATE:
                onCreate();
                // Detaches a view left by an earlier ON_CREATE before a new one replaces it.
                if (rootView != null) {
                    ViewParent parent = rootView.getParent();
                    if (parent instanceof ViewGroup) {
                        ((ViewGroup) parent).removeView(rootView);
                    }
                }
                rootView = createView(host.getContext(), host.getContainer());
                host.getCallback().onViewAttached(rootView);
                onViewCreated(rootView);
                break;
            case ON_START:
                break;
            case ON_RESUME:
                onResume();
                break;
            case ON_PAUSE:
                onPause();
                break;
            case ON_STOP:
                break;
            case ON_DESTROY:
                onDestroy();
                break;
            // LifecycleRegistry does not dispatch ON_ANY as an event of its own, so receiving it
            // is treated as an argument error.
            case ON_ANY:
            default:
                throw new IllegalArgumentException("ON_ANY must not been send by anybody");
        }
    }

    public interface UiCallback {

        void onViewAttached(@NonNull View view);

        void onDispose();

    }

    /**
     * Fields have no setters and are filled only by HostConfigBuilder.build.
     */
    public static class HostConfig {

        private LifecycleOwner owner;
        private UiCallback callback;
        private Context context;
        private ViewGroup container;
        private DataMap params;

        public DataMap getParams() {
            return params;
        }

        public Context getContext() {
            return context;
        }

        public LifecycleOwner getOwner() {
            return owner;
        }

        public UiCallback getCallback() {
            return callback;
        }

        public ViewGroup getContainer() {
            return container;
        }

        public static class HostConfigBuilder {
            private Context context;
            private LifecycleOwner owner;
            private UiCallback callback;
            private ViewGroup container;
            private DataMap params;

            public HostConfigBuilder(@NonNull Context context) {
                this.context = context;
            }

            @NonNull
            public HostConfig build() {
                // context, owner and callback are required, while container and params may stay
                // null. Each build copies the builder's current values into a new HostConfig.
                if (context == null || owner == null || callback == null) {
                    throw new IllegalArgumentException("Parameters context, lifecycleOwner, uiCallbak must be set.");
                }
                HostConfig config = new HostConfig();
                config.context = context;
                config.owner = owner;
                config.callback = callback;
                config.container = container;
                config.params = params;
                return config;
            }

            public HostConfigBuilder setOwner(@NonNull LifecycleOwner owner) {
                this.owner = owner;
                return this;
            }

            public HostConfigBuilder setCallback(@NonNull UiCallback callback) {
                this.callback = callback;
                return this;
            }

            public HostConfigBuilder setContainer(@Nullable ViewGroup container) {
                this.container = container;
                return this;
            }

            public HostConfigBuilder setParams(@Nullable DataMap params) {
                this.params = params;
                return this;
            }
        }

    }

}
