/*
 * A Flutter page hosted directly in a view-level lifecycle instead of a fragment or activity,
 * driven by the shared FlutterBoostFacade engine and page manager. ViewBuilder packs url, params,
 * unique id and render settings into an arguments bundle and binds the new view to its host, which
 * must be a NewFlutterImp because activity, context and lifecycle are read from it by cast.
 * Lifecycle calls report show, hide, create and destroy to the engine when its dynamic platform UI
 * thread is enabled. The attached flag pairs attachment with z0's detachment, so the view is
 * attached to the engine at most once between detaches.
 */
package com.bririlin.flutter;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;

import com.idlefish.flutterboost.containers.c_2;
import com.idlefish.flutterboost.containers.e_2;

import io.flutter.embedding.android.ExclusiveAppComponent;
import io.flutter.embedding.android.LifecycleView;
import io.flutter.embedding.android.RenderMode;
import io.flutter.embedding.android.TransparencyMode;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.platform.PlatformPlugin;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import flutter.boost.FlutterBoostFacade;
import flutter.boost.FlutterUtils;

public class NewFlutterLifeCycleView extends LifecycleView implements e_2 {

    public interface HostContainer {

    }

    /**
     * True between a first attach in attachEngineIfNeeded and the next z0; it keeps attach and
     * detach paired.
     */
    private boolean attached = false;
    private boolean finished = false;
    HostContainer host;
    /**
     * Fallback id for x0 when the arguments bundle has no unique_id.
     */
    private final String uniqueId = UUID.randomUUID().toString();

    public static class ViewBuilder {
        private RenderMode renderMode;
        private TransparencyMode transparencyMode;
        private String uniqueId;
        private String url;
        private HashMap<String, Object> urlParams;
        private final Class<? extends NewFlutterLifeCycleView> viewClass;

        public ViewBuilder() {
            this.viewClass = NewFlutterLifeCycleView.class;
            this.renderMode = RenderMode.texture;
            // Render mode defaults to texture; transparency is opaque on API levels above 28 and
            // transparent on 28 and below.
            this.transparencyMode = Build.VERSION.SDK_INT > Build.VERSION_CODES.P ? TransparencyMode.opaque : TransparencyMode.transparent;
            this.url = "";
            this.urlParams = new HashMap();
        }

        @NonNull
        protected Bundle createArguments() {
            Bundle bundle = new Bundle();
            bundle.putString("cached_engine_id", "flutter_boost_default_engine");
            // The surface and opaque fallbacks apply only if the fields are null.
            bundle.putString("flutterview_render_mode", (this.renderMode != null ? this.renderMode : RenderMode.surface).name());
            bundle.putString("flutterview_transparency_mode", (this.transparencyMode != null ? this.transparencyMode : TransparencyMode.opaque).name());
            bundle.putString("url", this.url);
            bundle.putSerializable("url_param", this.urlParams);
            // A null id, as NewFlutterImp may pass, is replaced by
            // FlutterUtils.createUniqueId(url).
            bundle.putString("unique_id", uniqueId != null ? uniqueId : FlutterUtils.createUniqueId(this.url));
            bundle.putBoolean("destroy_engine_with_fragment", true);

            return bundle;
        }


        @NonNull
        public <T extends NewFlutterLifeCycleView> T build(HostContainer host) {
            try {
                // Reflection on the no-argument constructor; any failure, including the null host
                // check below, leaves the try and is rethrown wrapped as the outer "Could not
                // instantiate" exception.
                T view = (T)this.viewClass.getDeclaredConstructor(new Class<?>[0]).newInstance(null);
                if (view == null) {
                    throw new RuntimeException("The NewFlutterLifeCycleView subclass sent in the constructor (" + this.viewClass.getCanonicalName() + ") does not match the expected return type.");
                } else {
                    view.setArguments(this.createArguments());

                    if (host == null) {
                        throw new RuntimeException("HostLifeCycleView could not be null");
                    }

                    // Host is set only here, so views not made by build have a null host and
                    // getActivity, getContext and getLifecycle would fail.
                    view.host = host;

                    return view;
                }
            } catch (Exception e) {
                throw new RuntimeException("Could not instantiate NewFlutterLifeCycleView subclass (" + this.viewClass.getName() + ")", e);
            }
        }

        @NonNull
        public ViewBuilder setUrlParams(@NonNull Map<String, Object> urlParams) {
            // A HashMap is kept by reference, so later changes by the caller show up in the map
            // put in the bundle; other map types are copied.
            if (urlParams instanceof HashMap) {
                this.urlParams = (HashMap)urlParams;
            } else {
                this.urlParams = new HashMap(urlParams);
            }

            return this;
        }

        @NonNull
        public ViewBuilder setUniqueId(String uniqueId) {
            this.uniqueId = uniqueId;

            return this;
        }

        @NonNull
        public ViewBuilder setUrl(@NonNull String url) {
            this.url = url;
            return this;
        }
    }

    /**
     * Frame building is blocked before attaching and released after; if attaching or the page
     * manager throws, the block is cancelled before rethrowing so frames are not left held back.
     */
    private void attachFlutterView() {
        FlutterEngine flutterEngine = this.getFlutterEngine();
        // Frame building is held back until the view is attached to the engine.
        flutterEngine.getRenderer().blockFrameBuildUntilFlutterViewAttached();

        try {
            boolean firstTimeAttach = this.attachEngineIfNeeded();
            FlutterBoostFacade.getInstance().getPageManager().onViewAttached(this, firstTimeAttach);
        } catch (Throwable e) {
            flutterEngine.getRenderer().cancelFrameBuildBlock();
            throw e;
        }

        flutterEngine.getRenderer().allowFrameBuildAfterFlutterViewAttached();
    }

    /**
     * Returns true only for the first call since the last z0; for example openContainer followed
     * by onResume attaches once and the second call returns false.
     */
    private boolean attachEngineIfNeeded() {
        boolean firstTimeAttach = !attached;
        if (firstTimeAttach) {
            notifyNativePageShown();
            this.getFlutterView().attachToFlutterEngine(this.getFlutterEngine());
            attached = true;
        }

        return firstTimeAttach;
    }

    /** The hosting window is shown again: tells the engine this page is on screen. */
    public void onShow() {
        notifyNativePageShown();
    }

    /**
     * Does nothing when no engine exists or its dynamic platform UI thread is off.
     */
    private void notifyNativePageShown() {
        FlutterEngine engine = FlutterBoostFacade.getInstance().getEngine();
        if (engine != null && engine.isDynamicPlatformUiThreadEnabled()) {
            engine.onNativePageShown(x0(), getUrl());
        }
    }

    @Override
    public Map<String, Object> A0() {
        // Reads the params map stored by createArguments.
        return (HashMap) this.mArguments.getSerializable("url_param");
    }

    @Override
    public boolean B0() {
        return false;
    }

    @Override
    public boolean attachToEngineAutomatically() {
        return false;
    }

    /**
     * Returns 0 unless the native engine is ready and an engine exists; otherwise returns the page
     * manager's view handle.
     */
    public long getEngineHandle() {
        long result = 0;
        FlutterEngine flutterEngine = getFlutterEngine();
        if (isNativeEngineReady() && flutterEngine != null) {
            result = FlutterBoostFacade.getInstance().getPageManager().getViewHandle();
        }
        return result;
    }

    public View getContentView() {
        return mContent;
    }

    public boolean isNativeEngineReady() {
        FlutterEngine engine = FlutterBoostFacade.getInstance().getEngine();

        // All three conditions must hold; the same check chooses between the frame-blocking attach
        // and the plain attach in openContainer and onResume.
        return engine != null && engine.isDynamicPlatformUiThreadEnabled() && engine.isNativeDirectCallAvailable();
    }

    @Nullable
    @Override
    public Activity getActivity() {
        return ((NewFlutterImp)host).getActivity2();
    }

    @Override
    public Bundle getArguments() {
        return mArguments;
    }

    @Override
    public boolean getBackCallbackState() {
        return false;
    }

    @NonNull
    @Override
    public Context getContext() {
        return ((NewFlutterImp)host).getContext2();
    }

    @Override
    public List<String> getDartEntrypointArgs() {
        return null;
    }

    @Override
    public String getDartEntrypointLibraryUri() {
        return null;
    }

    @Override
    public ExclusiveAppComponent<Activity> getExclusiveAppComponent() {
        return this.mDelegate;
    }

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return ((NewFlutterImp)host).getLifecycle2();
    }

    @Override
    public String getUrl() {
        // Views made by ViewBuilder always carry a url, so this exception only arises for bundles
        // built some other way.
        if (!this.mArguments.containsKey("url")) {
            throw new RuntimeException("Oops! The view url are *MISSED*! You should override the |getUrl|, or set url via CachedEngineBuilder.");
        } else {
            return this.mArguments.getString("url");
        }
    }

    public void openContainer() {
        // On the plain path below this shown notice can be sent a second time from
        // attachEngineIfNeeded on first attach.
        notifyNativePageShown();

        if (FlutterUtils.isEnabled()) Log.e("NewFlutterLifeCycleView", "#onContainerOpened: " + this);

        // Detach the container currently on top before this one takes the engine.
        e_2 top = c_2.g().f();
        if (top != null && top != this) {
            top.z0();
        }

        // Only the native-ready path wraps attachment in a frame-build block; the other attaches
        // directly and then reports to the page manager.
        if (isNativeEngineReady()) {
            attachFlutterView();
        } else {
            boolean firstTimeAttach = attachEngineIfNeeded();
            FlutterBoostFacade.getInstance().getPageManager().onViewAttached(this, firstTimeAttach);
        }
    }

    @Override
    public boolean isOpaque() {
        return true;
    }

    @Override
    public void onCreate() {
        // The page manager hears of creation before super.onCreate only when the native engine is
        // ready; onViewCreated is reported after it in every case.
        if (isNativeEngineReady()) {
            FlutterBoostFacade.getInstance().getPageManager().onViewCreating(x0());
        }
        notifyNativePageShown();
        super.onCreate();

        if (FlutterUtils.isEnabled()) Log.e("NewFlutterLifeCycleView", "#onCreate: " + this);

        FlutterBoostFacade.getInstance().getPageManager().onViewCreated(this);
    }

    @Override
    public void onDestroy() {
        if (FlutterUtils.isEnabled()) Log.e("NewFlutterLifeCycleView", "#onDestroy: " + this);

        // Detaches from the engine before the page manager and engine are told of the destruction,
        // and before super.onDestroy runs.
        z0();
        FlutterBoostFacade.getInstance().getPageManager().onViewDestroyed(this);
        FlutterEngine engine = FlutterBoostFacade.getInstance().getEngine();
        if (engine != null && engine.isDynamicPlatformUiThreadEnabled()) {
            engine.onNativePageDestroyed(x0());
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        FlutterEngine engine = FlutterBoostFacade.getInstance().getEngine();
        // The engine is told the page is hidden before the superclass pauses.
        if (engine != null && engine.isDynamicPlatformUiThreadEnabled()) {
            engine.onNativePageHidden(x0());
        }
        super.onPause();
        if (FlutterUtils.isEnabled()) Log.e("NewFlutterLifeCycleView", "#onPause: " + this);

        FlutterBoostFacade.getInstance().getPageManager().onViewPaused(this);
    }

    @Override
    public void onResume() {
        notifyNativePageShown();
        super.onResume();

        if (FlutterUtils.isEnabled()) Log.e("NewFlutterLifeCycleView", "#onResume: " + this);

        e_2 top = c_2.g().f();
        if (top != null && top != this) {
            top.z0();
        }

        if (isNativeEngineReady()) {
            attachFlutterView();
        } else {
            // Without a ready native engine the attach is handed to the page manager as a
            // Runnable, so when or whether it runs depends on onViewResumed.
            FlutterBoostFacade.getInstance().getPageManager().onViewResumed(this, new Runnable() {
                @Override
                public void run() {
                    attachEngineIfNeeded();
                }
            });
        }

    }

    @Override
    public void onStart() {
        super.onStart();

        if (FlutterUtils.isEnabled()) Log.e("NewFlutterLifeCycleView", "#onStart: " + this);
    }

    @Override
    public void onStop() {
        super.onStop();

        if (FlutterUtils.isEnabled()) Log.e("NewFlutterLifeCycleView", "#onStop: " + this);
    }

    @Nullable
    @Override
    public FlutterEngine provideFlutterEngine(@NonNull Context context) {
        return FlutterBoostFacade.getInstance().getEngine();
    }

    @Nullable
    @Override
    public PlatformPlugin providePlatformPlugin(@Nullable Activity activity, @NonNull FlutterEngine flutterEngine) {
        // Null when no activity is given; otherwise the plugin is built with the host's activity
        // from getActivity rather than the argument.
        return activity != null ? new PlatformPlugin(this.getActivity(), flutterEngine.getPlatformChannel()) : null;
    }

    @Override
    public boolean shouldDispatchAppLifecycleState() {
        return false;
    }

    @Override
    public void updateSystemUiOverlays() {

    }

    @Override
    public void w0(Map<String, Object> result) {
        if (FlutterUtils.isEnabled()) Log.e("NewFlutterLifeCycleView", "#finishContainer: " + this);

        // Recorded so y0 reports true afterwards; the result then travels to
        // NewFlutterImp.notifyFinish and its finish callback.
        finished = true;

        if (this.host != null) {
            ((NewFlutterImp)this.host).notifyFinish(result);
        }
    }

    @Override
    public String x0() {
        // Uses the bundle's unique_id, set by createArguments, and falls back to this instance's
        // random UUID only when that key is absent.
        return this.mArguments.getString("unique_id", uniqueId);
    }

    @Override
    public boolean y0() {
        return finished;
    }

    @Override
    public void z0() {
        // Safe to call repeatedly: only an attached view sends the hidden notice and detaches, and
        // resetting the flag lets the next attachEngineIfNeeded attach again.
        if (attached) {
            FlutterEngine engine = FlutterBoostFacade.getInstance().getEngine();
            if (engine != null && engine.isDynamicPlatformUiThreadEnabled()) {
                engine.onNativePageHidden(x0());
            }
            this.getFlutterView().detachFromFlutterEngine();
            attached = false;
        }
    }
}
