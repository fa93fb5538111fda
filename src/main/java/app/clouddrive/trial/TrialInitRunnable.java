/*
 * Resets trial state in the store by dispatching a resolution-trial middleware reset and an
 * audio-effect trial reason, then optionally posts the sign-in end toast effect.
 */
package app.clouddrive.trial;

import com.bririlin.kmp.base.kmp_base.mvi.Store;
import com.bririlin.kmp.kmp_clouddrive.video.PlayerIntent;
import com.bririlin.kmp.kmp_clouddrive.video.trial.redux.AudioEffectTrialAction;
import com.bririlin.kmp.kmp_clouddrive.video.trial.redux.ResolutionTrialAction;

import app.audio.trial.TrialPayload;

public final class TrialInitRunnable implements Runnable {
    public final Store store;
    public final boolean resetTrial;

    public TrialInitRunnable(Store store, boolean resetTrial) {
        this.store = store;
        this.resetTrial = resetTrial;
    }

    public final void run() {
        TrialPayload.Reason reason;
        Store store2 = this.store;
        // Both dispatched actions always carry the DEFAULT reason, whatever resetTrial is.
        reason = TrialPayload.Reason.DEFAULT;
        store2.dispatch(new ResolutionTrialAction.ResetTrialMiddleware(reason));
        store2.dispatch(new AudioEffectTrialAction.TrialReasonAction(reason));
        // Only with resetTrial true is the end toast effect posted, and only after both
        // dispatches.
        if (this.resetTrial) {
            store2.postEffect(PlayerIntent.ShowVideoSignInEndToast.INSTANCE);
        }
    }
}
