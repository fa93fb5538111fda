/*
 * Ties a podcast play list view's listeners to its window attachment. On attach it subscribes a
 * refresh listener to the podcast cache, turns on the adapter's audio callback, hooks the window
 * callback, registers for skin changes and tracks an exposure event. On detach it undoes the
 * adapter, window and skin steps. The refresh listener stays subscribed across detach, and because
 * its field stays set, later attaches add no second one.
 */
package com.uc.application.novel.podcast;

import android.content.Context;
import android.view.View;

import com.bririlin.novelsdk.kmp.podcast.cache.PodCastLoader;
import com.bririlin.novelsdk.kmp.podcast.cache.PodcastCacheStore;
import com.norveza.platform.skin.SkinHelper;

import app.service.api.EventService;
import platformservice.PlatformServiceLocator;
import stat.ParamsBuilder;
import stat.StatUtils;

import java.util.Map;

public final class AttachStateListener implements View.OnAttachStateChangeListener {

    /**
     * The view whose lifecycle is followed; the View argument passed to the callbacks is not used.
     */
    final PodCastPlayListViewImpl view;

    private PodcastListRefreshListener refreshListener;

    AttachStateListener(PodCastPlayListViewImpl view) {
        this.view = view;
    }

    @Override
    public void onViewAttachedToWindow(View view) {
        PodCastLoader loader = PodcastCacheStore.getInstance();
        // Skipped when the cache store gives no loader; a later attach tries again because the
        // field is still null.
        if (loader != null && refreshListener == null) {
            refreshListener = new PodcastListRefreshListener(this.view);
            loader.addRefreshListener(refreshListener);
        }
        PodCastPlayListViewImpl.ItemAdapter adapter = this.view.getAdapter();
        if (adapter != null) {
            adapter.registerAudioCallback(true);
        }

        this.view.hookWindowCallback();

        // The context comes from the view's root view and may be null; detach finds it the same
        // way, so unregister receives a context obtained like the one used at register time.
        Context context;
        View rootView = this.view.getRootView();
        if (rootView != null) {
            context = rootView.getContext();
        } else {
            context = null;
        }

        SkinHelper.registerSkinListener(context, this.view);

        // No event is tracked when the event service is unavailable; otherwise the exposure fires
        // on every attach.
        EventService eventService = PlatformServiceLocator.getService(EventService.class);
        if (eventService != null) {
            ParamsBuilder builder = new ParamsBuilder();
            builder.put("book_type", "podcast");
            Map<String, String> params = builder.build();
            StatUtils.addCommonParams(params);
            eventService.trackExposure("page_tts_listen", "page_tts_listen", "listen_list", params);
        }

    }

    @Override
    public void onViewDetachedFromWindow(View view) {
        PodCastPlayListViewImpl.ItemAdapter adapter = this.view.getAdapter();
        if (adapter != null) {
            adapter.registerAudioCallback(false);
        }

        this.view.restoreWindowCallback();

        Context context;
        View rootView = this.view.getRootView();
        if (rootView != null) {
            context = rootView.getContext();
        } else {
            context = null;
        }

        SkinHelper.unregisterSkinListener(context, this.view);
    }
}
