package app.control;

import android.view.View;

/**
 * The toolbar's confirm button: the editor sends what was entered ({@code BrareLorView.onSend()} of
 * the bar's editor view).
 */
public final class AccountExitAction implements View.OnClickListener {
    private final BrareLorToolbar toolbar;

    public AccountExitAction(BrareLorToolbar toolbar) {
        this.toolbar = toolbar;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        toolbar.getHost().getPreviewView().onSend();
    }
}
