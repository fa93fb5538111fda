package com.norveza.platform.community.quark.home;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bravadex.android.template.source.TemplateCallbacks;
import com.bravadex.android.template.source.TemplateResource;
import com.bravadex.android.templates.data.TemplateDataRepository;
import com.norveza.platform.community.quark.home.monitor.CircleNativePageMonitor;

import java.util.Map;

/**
 * Loads the discovery feeds page. The page monitor times each request, the delivery params go
 * out with the requests while set, and each first page loaded from the network tells the
 * follow-update listener, so the followed tab's update count is looked up again.
 */
public class CommunityDiscoveryFeedsRepository extends TemplateDataRepository {
    private CircleNativePageMonitor monitor;
    private FollowUpdateListener followUpdateListener;
    private int loadSequence = 1;
    private volatile boolean loadedFeeds = false;

    public CommunityDiscoveryFeedsRepository(String[] urls, String pageKey, String pageFrom, Map<String, String> params) {
        super(urls, pageKey, pageFrom, params);
    }

    public void setPageMonitor(CircleNativePageMonitor monitor) {
        this.monitor = monitor;
    }

    public void setFollowUpdateListener(FollowUpdateListener listener) {
        this.followUpdateListener = listener;
    }

    /**
     * An empty value stops sending the delivery params.
     */
    public void setDeliveryParams(String deliveryParams) {
        if (TextUtils.isEmpty(deliveryParams)) {
            getParams().remove("deliveryParams");
        } else {
            getParams().put("deliveryParams", deliveryParams);
        }
    }

    /**
     * Whether a first page has come from the network since the last account change.
     */
    public boolean hasLoadedFeeds() {
        return loadedFeeds;
    }

    /**
     * The feeds of the previous account are not shown again: the next load goes to the network.
     */
    public void onAccountChanged() {
        loadedFeeds = false;
        skipCache(true);
    }

    @Override
    public void loadData(boolean isRefresh, TemplateCallbacks.LoadCallback callback) {
        if (isRefresh) {
            loadSequence = 1;
        }
        super.loadData(isRefresh, callback);
    }

    @Override
    public void loadMore(TemplateCallbacks.LoadCallback callback) {
        if (monitor != null) {
            monitor.startMonitor(++loadSequence, "type_load_more");
        }
        super.loadMore(callback);
    }

    @NonNull
    @Override
    public TemplateResource getCache() {
        if (monitor != null) {
            monitor.startMonitor(loadSequence, "type_cache");
        }
        TemplateResource templateResource = super.getCache();
        if (monitor != null) {
            monitor.onFeedLoaded(loadSequence, templateResource, "type_cache");
        }
        return templateResource;
    }

    @NonNull
    @Override
    public TemplateResource getNetData(Map<String, String> map) {
        if (monitor != null) {
            monitor.startMonitor(loadSequence, "type_get_net_data");
        }
        TemplateResource templateResource = super.getNetData(map);
        if (monitor != null) {
            monitor.onFeedLoaded(loadSequence, templateResource, "type_get_net_data");
        }
        if (templateResource.getState() == TemplateResource.State.SUCCESS) {
            loadedFeeds = true;
            skipCache(false);
            final FollowUpdateListener listener = followUpdateListener;
            if (listener != null) {
                new Handler(Looper.getMainLooper()).post(listener::onFollowUpdated);
            }
        }
        return templateResource;
    }

    @NonNull
    @Override
    public TemplateResource getMoreData() {
        TemplateResource templateResource = super.getMoreData();
        if (monitor != null) {
            monitor.onFeedLoaded(loadSequence, templateResource, "type_load_more");
        }
        return templateResource;
    }
}
