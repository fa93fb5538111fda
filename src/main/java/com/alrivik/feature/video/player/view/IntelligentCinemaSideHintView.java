package com.alrivik.feature.video.player.view;

import android.content.Context;

/** The volume and brightness hint of the intelligent cinema mode: the cinema's blue level bar. */
public class IntelligentCinemaSideHintView extends SideHintView {

    public IntelligentCinemaSideHintView(Context context) {
        super(context);
    }

    @Override
    protected int progressColor() {
        return 0xFF0D53FF;
    }
}
