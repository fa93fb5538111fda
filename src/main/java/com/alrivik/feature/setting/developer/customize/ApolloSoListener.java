package com.alrivik.feature.setting.developer.customize;

import com.alrivik.feature.setting.developer.config.video.ApolloSoScanHelper;

public final class ApolloSoListener implements ApolloSoScanHelper.Callback {

}
