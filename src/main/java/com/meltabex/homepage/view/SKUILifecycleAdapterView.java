/*
 * An abstract FrameLayout that is its own LifecycleOwner, with a LifecycleRegistry separate from
 * the hosting fragment's lifecycle. Two sources drive that registry: the view's own onCreate to
 * onDestroy methods, and an observer on the fragment lifecycle that passes pause, stop and destroy
 * down only while the view is resumed or already has a pending resume. A fragment-side pause sets
 * resumePending, and the fragment's next onResume uses it to put the view back into RESUMED. The
 * registry and resumePending are shared by the view methods and that observer, and
 * StateLogObserver watches the registry. Any view method, observer callback or resetResumePending
 * whose key InstrumentAPI.support reports to $surgeonFlag dispatches there and skips its own body.
 */
package com.meltabex.homepage.view;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.ui.widget.BaseMetaCache;

import java.util.Locale;

import page.PageItem;

public abstract class SKUILifecycleAdapterView extends FrameLayout implements BaseMetaCache, LifecycleOwner {
    private transient static ISurgeon $surgeonFlag;
    /**
     * The view's own lifecycle state, separate from fragmentLifecycle. getLifecycle hands it out,
     * so observers of this view follow this state rather than the fragment's.
     */
    private final LifecycleRegistry lifecycleRegistry;
    /**
     * True once the fragment lifecycle has pushed a pause, stop or destroy into a view that was
     * resumed. The view's onResume, the fragment-side onResume and resetResumePending clear it.
     */
    private boolean resumePending;
    protected final PageItem pageInfo;

    /**
     * Registered on the view's own registry. Each callback reads the registry state and
     * pageInfo.getPageId() to build a state message. The constructor ignores its argument, and this class
     * passes null.
     */
    public class StateLogObserver implements DefaultLifecycleObserver {
        private transient static ISurgeon $surgeonFlag;

        StateLogObserver(Object unused) {
        }

        @Override
        public void onStart(@NonNull LifecycleOwner lifecycleOwner) {
            if (InstrumentAPI.support($surgeonFlag, "2")) {
                $surgeonFlag.surgeon$dispatch("2", new Object[]{this, lifecycleOwner});
                return;
            }
            Lifecycle.State currentState = SKUILifecycleAdapterView.this.lifecycleRegistry.getCurrentState();
            Locale locale = Locale.CHINA;
            String pageName = SKUILifecycleAdapterView.this.pageInfo.getPageId();
            new StringBuilder("home page [").append(pageName).append("] change state to [").append(currentState).append("] by event [start]");
        }

        @Override
        public void onResume(@NonNull LifecycleOwner lifecycleOwner) {
            if (InstrumentAPI.support($surgeonFlag, "3")) {
                $surgeonFlag.surgeon$dispatch("3", new Object[]{this, lifecycleOwner});
                return;
            }
            Lifecycle.State currentState = SKUILifecycleAdapterView.this.lifecycleRegistry.getCurrentState();
            Locale locale = Locale.CHINA;
            String pageName = SKUILifecycleAdapterView.this.pageInfo.getPageId();
            new StringBuilder("home page [").append(pageName).append("] change state to [").append(currentState).append("] by event [resume]");
        }

        @Override
        public void onPause(@NonNull LifecycleOwner lifecycleOwner) {
            if (InstrumentAPI.support($surgeonFlag, "4")) {
                $surgeonFlag.surgeon$dispatch("4", new Object[]{this, lifecycleOwner});
                return;
            }
            Lifecycle.State currentState = SKUILifecycleAdapterView.this.lifecycleRegistry.getCurrentState();
            Locale locale = Locale.CHINA;
            String pageName = SKUILifecycleAdapterView.this.pageInfo.getPageId();
            new StringBuilder("home page [").append(pageName).append("] change state to [").append(currentState).append("] by event [pause]");
        }

        @Override
        public void onStop(@NonNull LifecycleOwner lifecycleOwner) {
            if (InstrumentAPI.support($surgeonFlag, "5")) {
                $surgeonFlag.surgeon$dispatch("5", new Object[]{this, lifecycleOwner});
                return;
            }
            Lifecycle.State currentState = SKUILifecycleAdapterView.this.lifecycleRegistry.getCurrentState();
            Locale locale = Locale.CHINA;
            String pageName = SKUILifecycleAdapterView.this.pageInfo.getPageId();
            new StringBuilder("home page [").append(pageName).append("] change state to [").append(currentState).append("] by event [stop]");
        }

        @Override
        public void onDestroy(@NonNull LifecycleOwner lifecycleOwner) {
            if (InstrumentAPI.support($surgeonFlag, "6")) {
                $surgeonFlag.surgeon$dispatch("6", new Object[]{this, lifecycleOwner});
                return;
            }
            Lifecycle.State currentState = SKUILifecycleAdapterView.this.lifecycleRegistry.getCurrentState();
            Locale locale = Locale.CHINA;
            String pageName = SKUILifecycleAdapterView.this.pageInfo.getPageId();
            new StringBuilder("home page [").append(pageName).append("] change state to [").append(currentState).append("] by event [destroy]");
        }

        @Override
        public void onCreate(@NonNull LifecycleOwner lifecycleOwner) {
            if (InstrumentAPI.support($surgeonFlag, "1")) {
                $surgeonFlag.surgeon$dispatch("1", new Object[]{this, lifecycleOwner});
                return;
            }
            Lifecycle.State currentState = SKUILifecycleAdapterView.this.lifecycleRegistry.getCurrentState();
            Locale locale = Locale.CHINA;
            String pageName = SKUILifecycleAdapterView.this.pageInfo.getPageId();
            new StringBuilder("home page [").append(pageName).append("] change state to [").append(currentState).append("] by event [create]");
        }
    }

    public SKUILifecycleAdapterView(@NonNull Context context, @NonNull PageItem pageInfo, @NonNull Lifecycle fragmentLifecycle) {
        super(context);
        this.pageInfo = pageInfo;
        // The registry must be assigned before the fragment observer is added. When the given
        // Lifecycle is a LifecycleRegistry, addObserver brings the new observer up to the current
        // state at once, so its onResume can run during the constructor and read this field.
        this.lifecycleRegistry = new LifecycleRegistry(this);
        fragmentLifecycle.addObserver(new DefaultLifecycleObserver() {
            private transient static ISurgeon $surgeonFlag;

            // Example: the view is RESUMED and the fragment pauses, so ON_PAUSE is forwarded and
            // pending is set. Then the fragment stops; the view is now STARTED, but pending is
            // true, so ON_STOP is forwarded as well. If the view was only STARTED and never
            // resumed, a fragment pause changes nothing.
            private void handleWindowEvent(Lifecycle.Event event) {
                if (InstrumentAPI.support($surgeonFlag, "3")) {
                    $surgeonFlag.surgeon$dispatch("3", new Object[]{this, event});
                } else if (SKUILifecycleAdapterView.this.lifecycleRegistry.getCurrentState() == Lifecycle.State.RESUMED || SKUILifecycleAdapterView.this.resumePending) {
                    // The flag stays true after the first forwarded event, so every later fragment
                    // pause, stop or destroy is forwarded too until something clears it.
                    SKUILifecycleAdapterView.this.resumePending = true;
                    Locale locale = Locale.CHINA;
                    String pageName = SKUILifecycleAdapterView.this.pageInfo.getPageId();
                    Lifecycle.State currentState = SKUILifecycleAdapterView.this.lifecycleRegistry.getCurrentState();
                    new StringBuilder("home page [").append(pageName).append("] receive window event [").append(event).append("] when ").append(currentState);
                    SKUILifecycleAdapterView.this.lifecycleRegistry.handleLifecycleEvent(event);
                }
            }

            @Override
            public void onResume(@NonNull LifecycleOwner owner) {
                if (InstrumentAPI.support($surgeonFlag, "1")) {
                    $surgeonFlag.surgeon$dispatch("1", new Object[]{this, owner});
                    return;
                }
                // Continuing the example, the registry is at CREATED, and ON_RESUME takes it to
                // RESUMED, passing START on the way to its observers.
                if (SKUILifecycleAdapterView.this.resumePending) {
                    Locale locale = Locale.CHINA;
                    String pageName = SKUILifecycleAdapterView.this.pageInfo.getPageId();
                    new StringBuilder("home page [").append(pageName).append("] recovery resume state ");
                    SKUILifecycleAdapterView.this.lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
                }
                // Cleared whether or not a resume was replayed, so a fragment resume with nothing
                // pending leaves the view's state as it was.
                SKUILifecycleAdapterView.this.resumePending = false;
            }

            @Override
            public void onPause(@NonNull LifecycleOwner owner) {
                if (InstrumentAPI.support($surgeonFlag, "2")) {
                    $surgeonFlag.surgeon$dispatch("2", new Object[]{this, owner});
                } else {
                    handleWindowEvent(Lifecycle.Event.ON_PAUSE);
                }
            }

            @Override
            public void onStop(@NonNull LifecycleOwner owner) {
                if (InstrumentAPI.support($surgeonFlag, "4")) {
                    $surgeonFlag.surgeon$dispatch("4", new Object[]{this, owner});
                } else {
                    handleWindowEvent(Lifecycle.Event.ON_STOP);
                }
            }

            @Override
            public void onDestroy(@NonNull LifecycleOwner lifecycleOwner) {
                if (InstrumentAPI.support($surgeonFlag, "5")) {
                    $surgeonFlag.surgeon$dispatch("5", new Object[]{this, lifecycleOwner});
                } else {
                    handleWindowEvent(Lifecycle.Event.ON_DESTROY);
                }
            }
        });
        // Added while the registry is still INITIALIZED, so this observer receives only events
        // handled after construction.
        this.lifecycleRegistry.addObserver(new StateLogObserver(null));
    }

    /**
     * Drops a pending resume, so the next fragment onResume leaves the view in the paused or
     * stopped state that the forwarded events left it in.
     */
    public void resetResumePending() {
        if (InstrumentAPI.support($surgeonFlag, "1")) {
            $surgeonFlag.surgeon$dispatch("1", new Object[]{this});
        } else {
            this.resumePending = false;
        }
    }

    @Override
    @NonNull
    public Lifecycle getLifecycle() {
        if (InstrumentAPI.support($surgeonFlag, "9")) {
            return (Lifecycle) $surgeonFlag.surgeon$dispatch("9", new Object[]{this});
        }
        return this.lifecycleRegistry;
    }

    @Override
    @CallSuper
    public void onCreate() {
        if (InstrumentAPI.support($surgeonFlag, "2")) {
            $surgeonFlag.surgeon$dispatch("2", new Object[]{this});
        } else {
            this.lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
        }
    }

    @Override
    @CallSuper
    public void onStart() {
        if (InstrumentAPI.support($surgeonFlag, "3")) {
            $surgeonFlag.surgeon$dispatch("3", new Object[]{this});
        } else {
            this.lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START);
        }
    }

    @Override
    @CallSuper
    public void onResume() {
        if (InstrumentAPI.support($surgeonFlag, "4")) {
            $surgeonFlag.surgeon$dispatch("4", new Object[]{this});
            return;
        }
        // Clearing the flag first means an explicit resume takes over. The fragment's next
        // onResume then replays nothing, since the view is already RESUMED.
        this.resumePending = false;
        this.lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
    }

    @Override
    @CallSuper
    public void onPause() {
        if (InstrumentAPI.support($surgeonFlag, "5")) {
            $surgeonFlag.surgeon$dispatch("5", new Object[]{this});
        } else {
            // An explicit pause does not set resumePending, so a later fragment resume will not
            // bring the view back; only a forwarded fragment event sets the flag.
            this.lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
        }
    }

    @Override
    @CallSuper
    public void onStop() {
        if (InstrumentAPI.support($surgeonFlag, "6")) {
            $surgeonFlag.surgeon$dispatch("6", new Object[]{this});
        } else {
            this.lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        }
    }

    @Override
    @CallSuper
    public void onDestroy() {
        if (InstrumentAPI.support($surgeonFlag, "7")) {
            $surgeonFlag.surgeon$dispatch("7", new Object[]{this});
        } else {
            this.lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
        }
    }
}
