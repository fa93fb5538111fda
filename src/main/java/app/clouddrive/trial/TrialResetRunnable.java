/*
 * Posts the video sign-in end toast effect to the stored Store when run. SignInTrialRunnable
 * schedules it through ThreadManager.
 */
package app.clouddrive.trial;

import com.bririlin.kmp.base.kmp_base.mvi.Store;
import com.bririlin.kmp.kmp_clouddrive.video.PlayerIntent;

public final class TrialResetRunnable implements Runnable {
    public final Store store;

    public TrialResetRunnable(Store store2) {
        this.store = store2;
    }

    public final void run() {
        this.store.postEffect(PlayerIntent.ShowVideoSignInEndToast.INSTANCE);
    }
}
