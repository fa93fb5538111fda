/*
 * Supplies the backup card background. Each invoke builds a new rounded-rectangle drawable from 12
 * dp, the OnPage_Bg_White color, the Line color at half alpha, and 1 dp.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.backup;

import com.alrivik.ui.resource.ResourceUtil;

import dimen.DimenUtils;

import kotlin.jvm.functions.Function0;

public final class BackupCardBackgroundProvider implements Function0 {
    @Override
    public final Object invoke() {
        int code = HardwareBackupCardView.DEFAULT_CODE;
        return ResourceUtil.getRoundRectShapeDrawable(ResourceUtil.dpToPxI(12),
                ResourceUtil.getColor("OnPage_Bg_White"),
                ResourceUtil.getColorWithAlpha(ResourceUtil.getColor("Line"), 0.5f), DimenUtils.dpToPx(1));
    }
}
