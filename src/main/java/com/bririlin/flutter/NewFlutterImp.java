/*
 * Embeds one Flutter page in an AppCompatActivity by owning a NewFlutterLifeCycleView and
 * forwarding the host lifecycle to it. The constructor builds the view from a url, params and id,
 * then registers itself as an observer, so every later ON_* event reaches the matching view
 * method. At ON_CREATE it captures the view's content and listens for the first rendered frame,
 * reporting it to the render listener once and then unregistering. The view calls back into this
 * class for its activity, context and lifecycle, and for finish results, which go to the finish
 * callback.
 */
package com.bririlin.flutter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.alrivik.feature.flutter.FlutterRenderListener;
import com.uc.texture_image.TextureImageManager;

import app.texture.image.TextureImageLoaderManager;

import io.flutter.embedding.android.FlutterView;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.renderer.FlutterUiDisplayListener;

import java.util.HashMap;
import java.util.Map;

import flutter.boost.FlutterBoostFacade;
import flutter.boost.FlutterUtils;

public class NewFlutterImp implements NewFlutterLifeCycleView.HostContainer, LifecycleObserver, FlutterUiDisplayListener {
    public interface RenderListenerRef {

    }

    public interface FinishCallback {
        void onFinish(Map<String, Object> finishParams);
    }

    /**
     * Set only in onDestroy; the posted first-frame cleanup checks it so it does not touch the
     * view after teardown.
     */
    private boolean destroyed = false;
    private AppCompatActivity activity;
    /**
     * Stays null until ON_CREATE copies it from the view, so getContentView returns null before
     * that.
     */
    private View contentView;
    private NewFlutterLifeCycleView lifeCycleView;
    private Lifecycle lifecycle;
    private RenderListenerRef renderListener;
    private FinishCallback finishCallback;

    public NewFlutterImp(AppCompatActivity activity, Lifecycle lifecycle, String url, Map urlParam, String uniqueId) {
        this.activity = activity;
        this.lifecycle = lifecycle;
        this.lifecycle.addObserver(this);

        // A null map becomes an empty one because ViewBuilder.setUrlParams expects a non-null map.
        if (urlParam == null) {
            urlParam = new HashMap();
        }
        final NewFlutterLifeCycleView.ViewBuilder builder = new NewFlutterLifeCycleView.ViewBuilder();
        builder.setUrl(url);
        builder.setUrlParams(urlParam);
        builder.setUniqueId(uniqueId);

        lifeCycleView = builder.build(this);
        // Shares the loader manager's handler with the texture image manager each time a page is
        // constructed.
        TextureImageManager.getInstance().setHandler(TextureImageLoaderManager.getInstance().getHandler());
    }

    public long getPageHandle() {
        return lifeCycleView.getEngineHandle();
    }

   /**
    * Returns 0 whenever the native engine is not ready; releaseNativeHandle ignores 0, so the
    * result can always be passed back to it.
    */
   public long getNativeHandle() {
        if (!lifeCycleView.isNativeEngineReady()) {
            return 0;
        }
        return FlutterBoostFacade.getInstance().getPageManager().getNativeHandle();
   }

   public void releaseNativeHandle(long handle) {
        if (handle == 0) {
            return;
        }
        FlutterBoostFacade.getInstance().getPageManager().releaseNativeHandle(handle);
   }

    /**
     * With no callback set, the finish result from the view is dropped.
     */
    public void notifyFinish(Map<String, Object> finishParams) {
        if (finishCallback != null) {
            finishCallback.onFinish(finishParams);
        }
    }

    @Nullable
    public Activity getActivity2() {
        return activity;
    }

    public View getContentView() {
        return contentView;
    }

    @NonNull
    public Context getContext2() {
        return activity;
    }

    public FlutterEngine getFlutterEngine2() {
        return lifeCycleView.a();
    }

    public FlutterEngine getAttachedFlutterEngine2() {
        return lifeCycleView.getFlutterView().getAttachedFlutterEngine();
    }

    public NewFlutterLifeCycleView getLifeCycleView() {
        return lifeCycleView;
    }

    public FlutterView getFlutterView2() {
        return lifeCycleView.getFlutterView();
    }

    @NonNull
    public Lifecycle getLifecycle2() {
        return lifecycle;
    }

    public boolean isNativeEngineReady() {
        return lifeCycleView.isNativeEngineReady();
    }

    /**
     * The view is built in the constructor, so this only creates it and reads back its content
     * view, which exists from this point on.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate() {
       lifeCycleView.onCreate();

        contentView = lifeCycleView.getContentView();
        lifeCycleView.getFlutterView().addOnFirstFrameRenderedListener(this);
    }

    /**
     * Clears lifecycle after removing the observer; getLifecycle2 then returns null and
     * forwardActivityResult stops forwarding.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
       lifeCycleView.onDestroy();
        lifecycle.removeObserver(this);
        lifecycle = null;
        destroyed = true;
    }

    @Override
    public void onFlutterUiDisplayed() {
        // The stored listener is cast to FlutterRenderListener, so only instances of that type can
        // be passed to setRenderListener.
        if (renderListener != null) {
            ((FlutterRenderListener)renderListener).recordFirstFrame();
        }
        // Only the first frame is of interest, so stop listening afterwards.
        lifeCycleView.getFlutterView().post(new Runnable() {
            @Override
            public void run() {
                // The removal runs later on the view's queue rather than inside the callback, so a
                // page destroyed in between is skipped.
                if (!destroyed) {
                    lifeCycleView.getFlutterView().removeOnFirstFrameRenderedListener(NewFlutterImp.this);
                }
            }
        });
    }

    @Override
    public void onFlutterUiNoLongerDisplayed() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
       lifeCycleView.onPause();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
       lifeCycleView.onResume();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
       lifeCycleView.onStart();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop() {
       lifeCycleView.onStop();
    }

    /**
     * Results arriving after ON_DESTROY are dropped because lifecycle is null by then.
     */
    public void forwardActivityResult(int requestCode, int resultCode, Intent data) {
        if (lifecycle != null && lifeCycleView != null) {
            lifeCycleView.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Back handling goes straight to the shared page manager, not through the view; the log line
     * appears only when FlutterUtils.isEnabled() is true.
     */
    public void handleBackPressed() {
        if (FlutterUtils.isEnabled()) Log.e("NewFlutterLifeCycleView", "#onBackPressed: " + lifeCycleView);

        FlutterBoostFacade.getInstance().getPageManager().onBackPressed();
    }

    /**
     * Calls the view's openContainer, which detaches another container on top and attaches this
     * view to the shared engine.
     */
    public void releaseView() {
        lifeCycleView.openContainer();
    }

    public void setRenderListener(RenderListenerRef renderListenerRef) {
        renderListener = renderListenerRef;
    }

    public void setFinishCallback(FinishCallback callback) {
        finishCallback = callback;
    }
}
