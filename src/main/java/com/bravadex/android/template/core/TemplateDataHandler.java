package com.bravadex.android.template.core;

import android.text.TextUtils;

import com.bravadex.android.template.source.TemplateCallbacks;
import com.bravadex.android.template.source.TemplateRepository;
import com.bravadex.android.template.source.TemplateResource;

import java.util.List;
import java.util.Map;

/**
 * Changes the items of a {@link TemplateContainer} in place; each change is shown at once.
 * It also loads one module's data again through the container's repository (loadData).
 */
public class TemplateDataHandler {

    private final TemplateAdapter<?> adapter;
    private final TemplateContainer container;
    private volatile boolean serverError;

    /** Hears the result of {@link #loadData}: the state, the loaded item (null when none came back) and the error message. */
    public interface DataLoadCallback {
        void onDataLoaded(TemplateResource.State state, TemplateContainerData data, String errInfo);
    }

    public TemplateDataHandler(TemplateAdapter<?> adapter) {
        this(adapter, null);
    }

    public TemplateDataHandler(TemplateAdapter<?> adapter, TemplateContainer container) {
        this.adapter = adapter;
        this.container = container;
    }

    public TemplateContainerData getItem(int index) {
        return adapter.getItem(index);
    }

    public void insertItem(int index, TemplateContainerData item) {
        adapter.insertItem(index, item);
    }

    public void removeItem(int index) {
        adapter.removeItem(index);
    }

    public int getItemCount() {
        return adapter.getItemCount();
    }

    /**
     * Loads one module's data again through the container's repository, with {@code params} sent
     * for this request only, and hands back the loaded item whose data key is {@code dataKey} (or
     * the only item loaded).
     */
    public void loadData(final String dataKey, Map<String, String> params, final DataLoadCallback callback) {
        TemplateRepository repository = container != null ? container.getRepository() : null;
        if (repository == null) {
            if (callback != null) {
                callback.onDataLoaded(TemplateResource.State.ERROR, null, "no repository");
            }
            return;
        }
        repository.loadWithParams(params, new TemplateCallbacks.LoadCallback() {
            @Override
            public void onLoaded(TemplateResource resource) {
                TemplateResource.State state = resource == null ? TemplateResource.State.ERROR : resource.getState();
                serverError = resource != null && state == TemplateResource.State.ERROR
                        && !TextUtils.isEmpty(resource.getStatus());
                TemplateContainerData item = null;
                List<TemplateContainerData> items = resource == null ? null : resource.getData();
                if (items != null) {
                    for (TemplateContainerData data : items) {
                        if (data != null && TextUtils.equals(dataKey, data.getDataKey())) {
                            item = data;
                            break;
                        }
                    }
                    if (item == null && items.size() == 1) {
                        item = items.get(0);
                    }
                }
                if (callback != null) {
                    callback.onDataLoaded(state, item, resource == null ? null : resource.getMessage());
                }
            }
        });
    }

    /** Whether the server answered the last {@link #loadData} with an error. */
    public boolean isServerError() {
        return serverError;
    }
}
