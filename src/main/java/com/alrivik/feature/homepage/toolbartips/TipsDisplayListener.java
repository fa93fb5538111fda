/*
 * Adds an error callback, taking the TipsData and an int code, to the ActivityItemCreator
 * contract; ERROR names four failure kinds.
 */
package com.alrivik.feature.homepage.toolbartips;

import androidx.annotation.NonNull;

import tipsdata.TipsData;
import tips.TipsView;

public interface TipsDisplayListener extends TipsView.ActivityItemCreator {

    void onTipsError(@NonNull TipsData config, int errorCode);

    enum ERROR {
        NOT_SUPPORT_VIEW,
        NEW_CONFIG_ENQUEUE,
        SAME_CONFIG_ENQUEUE,
        BIND_DATA_ERROR
    }
}
