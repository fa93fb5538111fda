package app.control;

import android.view.View;

/**
 * The toolbar's pick button: asks the editor to show the toolbar component
 * ({@link BrareLorToolbar#showToolbarComponent}).
 */
public final class AccountSwitchAction implements View.OnClickListener {
    private final BrareLorToolbar toolbar;

    public AccountSwitchAction(BrareLorToolbar toolbar) {
        this.toolbar = toolbar;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        BrareLorToolbar.showToolbarComponent(toolbar);
    }
}
