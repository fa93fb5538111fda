/*
 * Holds the home window's observable state: payload-free signals for init and refresh, string
 * signals for messages and links, and live values for the CMS list, the title config and the
 * loading and pending flags. It only exposes these holders; values are posted to them and observed
 * elsewhere.
 */
package com.alrivik.feature.quarkai;

import androidx.lifecycle.MutableLiveData;

import com.alrivik.feature.quarkai.model.QuarkAiListCmsData;
import com.alrivik.feature.quarkai.model.QuarkAiTitleConfigCmsData;

import java.util.List;

import lifecycle.StateLiveData;

public class QuarkAiHomeViewModel {

    /**
     * The Void signals carry no data, and the click listeners fire them by posting null.
     */
    private final StateLiveData<Void> initSignal = new StateLiveData<>();
    private final StateLiveData<Void> refreshSignal = new StateLiveData<>();
    private final MutableLiveData<List<QuarkAiListCmsData>> cmsListData = new MutableLiveData<>();
    private final StateLiveData<String> messageSignal = new StateLiveData<>();
    /**
     * Starts as true, so observers first see the loading state until another value is posted.
     */
    private final MutableLiveData<Boolean> loadingState = new MutableLiveData<>(true);
    private final MutableLiveData<QuarkAiTitleConfigCmsData> titleConfig = new MutableLiveData<>();
    private final StateLiveData<String> linkSignal = new StateLiveData<>();
    /**
     * Starts as false, unlike loadingState.
     */
    private final MutableLiveData<Boolean> pendingState = new MutableLiveData<>(false);

    public StateLiveData<Void> getInitSignal() {
        return initSignal;
    }

    public MutableLiveData<Boolean> getLoadingState() {
        return loadingState;
    }

    public StateLiveData<String> getLinkSignal() {
        return linkSignal;
    }

    public StateLiveData<String> getMessageSignal() {
        return messageSignal;
    }

    public MutableLiveData<List<QuarkAiListCmsData>> getCmsListData() {
        return cmsListData;
    }

    public StateLiveData<Void> getRefreshSignal() {
        return refreshSignal;
    }

    public MutableLiveData<Boolean> getPendingState() {
        return pendingState;
    }

    public MutableLiveData<QuarkAiTitleConfigCmsData> getTitleConfig() {
        return titleConfig;
    }
}
