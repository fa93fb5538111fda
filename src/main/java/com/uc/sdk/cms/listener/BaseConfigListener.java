package com.uc.sdk.cms.listener;

/** Common type of the config listeners, by which one is unregistered. */
public interface BaseConfigListener {
}
