package com.alrivik.brivanix.alinnkit.image;

/**
 * The scan module's feature helper as the host hands it out (SK.getSKFeatureHelper): the callers
 * only hold it and use no member of it yet.
 */
public class SKFeatureHelperImpl implements pick.origin.SKFeatureHelper, hostapi.SKFeatureHelper {
}
