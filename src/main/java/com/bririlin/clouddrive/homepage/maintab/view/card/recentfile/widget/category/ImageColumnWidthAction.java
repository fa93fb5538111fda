package com.bririlin.clouddrive.homepage.maintab.view.card.recentfile.widget.category;

import com.alrivik.ui.resource.ResourceUtil;

import kotlin.jvm.functions.Function0;

import util.DimenUtil;

public final class ImageColumnWidthAction implements Function0 {

    @Override
    public final Object invoke() {
        // Example: a 1080px-wide screen at 3x density subtracts 186px and leaves 894px, so each
        // column gets 223px. Integer division drops the remainder.
        int screenWidth = DimenUtil.getScreenWidth();
        int g = ResourceUtil.sScreenDensity;
        // four image columns share the width left after 62dp of spacing
        return Integer.valueOf((screenWidth - DimenUtil.dpToPx(62)) / 4);
    }
}
