/*
 * Function0 that, when invoked, calls the center view's layoutHintView with false first and the
 * stored visible flag second, then returns Unit.
 */
package com.alrivik.feature.player.ui.center;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class CenterViewVisibilityTask implements Function0<Unit> {

    public final PlayerCenterView centerView;
    public final boolean visible;

    public CenterViewVisibilityTask(PlayerCenterView centerView, boolean visible) {
        this.centerView = centerView;
        this.visible = visible;
    }

    @Override
    public final Unit invoke() {
        centerView.layoutHintView(false, visible);
        return Unit.INSTANCE;
    }
}
