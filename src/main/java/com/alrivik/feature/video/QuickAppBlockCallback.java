/*
 * Value callback that passes each received QuickAppBlockData unchanged, including null, to
 * ApolloInitializer.handleQuickAppBlockData.
 */
package com.alrivik.feature.video;

import android.webkit.ValueCallback;

import com.alrivik.feature.webwindow.nezha.service.quickappblock.QuickAppBlockData;

public final class QuickAppBlockCallback implements ValueCallback<QuickAppBlockData> {

    @Override
    public final void onReceiveValue(QuickAppBlockData quickAppBlockData) {
        ApolloInitializer.handleQuickAppBlockData(quickAppBlockData);
    }

}
