package com.uc.sdk.cms.listener;

/** Told of the value of one parameter; {@code fromCache} marks a value replayed from the cache. */
public interface ParamConfigListener extends BaseConfigListener {
    void onParamChanged(String key, String value, boolean fromCache);
}
