/*
 * Checks whether the video sign-in end date had passed and was refreshed, and whether the end
 * toast should show. If both hold, it posts a TrialResetRunnable for the same store to
 * ThreadManager queue 2.
 */
package app.clouddrive.trial;

import com.bririlin.kmp.base.kmp_base.mvi.Store;
import com.alrivik.feature.clouddrive.signin.videosignin.CloudVideoSignInManager;
import com.ucweb.common.util.thread.ThreadManager;

public final class SignInTrialRunnable implements Runnable {
    public final Store store;

    public SignInTrialRunnable(Store store2) {
        this.store = store2;
    }

    public final void run() {
        // The && short-circuits, so shouldShowEndToast is asked only when refreshEndDateIfPassed
        // returns true.
        boolean b = CloudVideoSignInManager.INSTANCE.refreshEndDateIfPassed()
                && CloudVideoSigninPromptHelper.INSTANCE.shouldShowEndToast();
        if (b) {
            ThreadManager.post(2, new TrialResetRunnable(store));
        }
    }
}
