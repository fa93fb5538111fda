/*
 * Click action for the eye-care guide toast. It hides the toast, runs the click callback carried
 * by the effect if there is one, then sends a VideoEvent.ToastClicked("guide") intent to the toast
 * view's page store.
 */
package com.alrivik.feature.player.ui.bottomoverlay.element.toast;

import com.bririlin.kmp.base.kmp_base.mvi.Effect;
import com.bririlin.kmp.kmp_clouddrive.video.PlayerIntent;
import com.bririlin.kmp.kmp_clouddrive.video.VideoEvent;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class GuideClickAction implements Function0 {

    public final PlayerBottomLeftToastElementView toastView;
    /**
     * Must be a PlayerIntent.ShowEyeCareGuideToast, since invoke casts it to that type and any
     * other type throws ClassCastException.
     */
    public final Effect mviState;

    public GuideClickAction(
            PlayerBottomLeftToastElementView playerBottomLeftToastElementView,
            Effect effect
    ) {
        this.toastView = playerBottomLeftToastElementView;
        this.mviState = effect;
    }

    @Override
    public final Object invoke() {
        PlayerBottomLeftToastElementView toastView = this.toastView;
        // Hiding happens first, so the effect's callback and the click report both run after the
        // toast is dismissed.
        toastView.hideToast(true);
        Function0<Unit> onClick = ((PlayerIntent.ShowEyeCareGuideToast) mviState).getOnClick();
        if (onClick != null) {
            onClick.invoke();
        }
        toastView.getPageStore().sendIntent(new VideoEvent.ToastClicked("guide"));
        return Unit.INSTANCE;
    }
}
