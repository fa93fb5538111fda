/*
 * BaseCallback that receives whether the loaded feeds came from cache, plus a string switch map.
 */
package com.norveza.platform.community.quark.home;

import java.util.Map;

import locator.BaseCallback;

public interface FeedsLoadListener extends BaseCallback {
    void onFeedsLoaded(boolean isFromCache, Map<String, String> dynamicSwitch);

}
