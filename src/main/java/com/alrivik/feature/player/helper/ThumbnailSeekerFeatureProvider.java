/*
 * Each call returns whatever ColorResources.readSystemProperty gives for the
 * ro.global.feature.thumbnail_seeker key, unchanged.
 */
package com.alrivik.feature.player.helper;

import kotlin.jvm.functions.Function0;
import deviceconfig.ColorResources;

public final class ThumbnailSeekerFeatureProvider implements Function0<Boolean> {
    @Override
    public final Boolean invoke() {
        return ColorResources.readSystemProperty("ro.global.feature.thumbnail_seeker");
    }
}
