/*
 * Two-argument function that binds a share's data, theme, file list, extra map and flag, then
 * forwards them together with its two list arguments to CloudShareSendAsFileHelper.sendAsFile.
 */
package com.alrivik.feature.clouddrive.newshare;

import java.util.List;
import java.util.Map;

import functional.BiFunction2;
import share.ShareData;

public final class CloudShareBatchSender implements BiFunction2 {

    public final ShareData shareData;

    public final CloudShareTheme$ThemeType themeType;

    public final List files;

    public final Map extraMap;

    public final boolean enabled;

    public CloudShareBatchSender(ShareData shareData, CloudShareTheme$ThemeType cloudShareTheme$ThemeType, List list, Map map, boolean enabled) {
        this.shareData = shareData;
        this.themeType = cloudShareTheme$ThemeType;
        this.files = list;
        this.extraMap = map;
        this.enabled = enabled;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Both arguments are cast to List, so callers must pass lists; the helper's result is
        // returned unchanged.
        return CloudShareSendAsFileHelper.sendAsFile(this.shareData, this.themeType, this.files, this.extraMap, this.enabled, (List) obj, (List) obj2);
    }
}
