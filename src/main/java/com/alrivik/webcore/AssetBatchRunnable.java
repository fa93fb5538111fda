package com.alrivik.webcore;

/**
 * The accessibility delegate of the web core: set on WebCoreManager, it is what the host list
 * configs are loaded for when accessibility is released (see WebCoreAccessibleHelper).
 */
public interface AssetBatchRunnable {
}
