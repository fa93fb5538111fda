package com.alrivik.feature.study.edit.sign.edit;

import com.alrivik.mtransition.MTransition;
import com.alrivik.mtransition.TransitionElement;
import com.alrivik.mtransition.TransitionListener;

/**
 * Sets up the "paper_edit" enter transition of the sign edit window: the source page's image
 * fades out while the window's bottom layout slides up from half the window height. closeWindow
 * plays the same transition in reverse.
 */
class BackupSubCardListener implements TransitionListener {
    final SignEditPresenter presenter;
    final MTransition transition;

    BackupSubCardListener(SignEditPresenter presenter, MTransition transition) {
        this.presenter = presenter;
        this.transition = transition;
    }

    /** Any exception ends the setup silently; elements set up before it keep their animation. */
    @Override
    public void onPrepared(TransitionElement root) {
        try {
            TransitionElement imgFrom = transition.getFromPage().findElement("image");
            if (imgFrom != null) {
                imgFrom.alpha(1.0F, 0.0F);
            }
            ISignEditWindow window = SignEditPresenter.accessEditWindow(presenter);
            TransitionElement bottom = transition.getToPage().addElement("bottomPanel", window.getBottomLayout());
            bottom.translateY(root.getHeight() / 2, 0);
        } catch (Exception ignored) {
        }
    }
}
