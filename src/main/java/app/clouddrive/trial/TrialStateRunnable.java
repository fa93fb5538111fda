/*
 * Posts the video re-sign-in toast effect to the stored Store when run, with no checks and no
 * dispatched actions beforehand.
 */
package app.clouddrive.trial;

import com.bririlin.kmp.base.kmp_base.mvi.Store;
import com.bririlin.kmp.kmp_clouddrive.video.PlayerIntent;

public final class TrialStateRunnable implements Runnable {
    public final Store store;

    public TrialStateRunnable(Store store2) {
        this.store = store2;
    }

    public final void run() {
        this.store.postEffect(PlayerIntent.ShowVideoSignInReSignInToast.INSTANCE);
    }
}
