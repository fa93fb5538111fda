package com.alrivik.feature.setting.developer.customize;

import com.alrivik.feature.setting.developer.config.video.ApolloDebugConfig;

public final class ApolloSoListener implements ApolloDebugConfig.ApolloSoLoadCallback {

}
