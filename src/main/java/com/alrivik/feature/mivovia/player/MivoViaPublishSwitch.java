/*
 * Reads ai_video_preview_publish_enable from CMS config; the default 1 means enabled, and any
 * other number disables publishing.
 */
package com.alrivik.feature.mivovia.player;

import cms.CmsConfig;

import org.jetbrains.annotations.NotNull;

public final class MivoViaPublishSwitch {

    @NotNull
    public static final MivoViaPublishSwitch instance = new MivoViaPublishSwitch();

    public final boolean isPublishEnabled() {
        return CmsConfig.getInt("ai_video_preview_publish_enable", 1) == 1;
    }
}
