package com.talvovex.xchannel.mvp;

import com.talvovex.xchannel.XChannelListResponse;

import java.util.Map;

/**
 * The data source of a channel list: it holds the list response (banners, items and the whole
 * list) and loads pages into it. A config hands it to the channel widget and its list presenter.
 */
public interface ChannelPresenter {

    /** The response that holds this channel's cards. */
    XChannelListResponse getResponse();

    /**
     * Loads a page: the first one when {@code newest} is set, else the page after the loaded
     * ones. The source puts the new cards into its response and then reports to the callback;
     * on failure it may put "error_tips" into {@code extras}.
     */
    void requestData(boolean newest, Map<String, Object> extras, DataCallback callback);

    /** Hears the end of a {@link #requestData} call. */
    interface DataCallback extends ListCallback {
    }
}
