/*
 * Transition callback that passes each transition it receives to the static show handler.
 */
package transition;

import com.alrivik.ui.mtransition.MTransition;

public final class ShowTransitionListener implements MTransition.Callback {
    @Override
    public final void onCallback(MTransition transition) {
        ShowTransitionHandler.onTransition(transition);
    }
}
