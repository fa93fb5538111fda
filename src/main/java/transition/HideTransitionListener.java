/*
 * Transition callback that passes each transition it receives to the static hide handler.
 */
package transition;

import com.alrivik.ui.mtransition.MTransition;

public final class HideTransitionListener implements MTransition.Callback {
    @Override
    public final void onCallback(MTransition transition) {
        HideTransitionHandler.onTransition(transition);
    }
}
