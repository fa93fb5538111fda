package app.control;

import android.view.View;

import app.brarelor.listener.BrareLorContainer;

/**
 * The toolbar's cancel button, shown in place of confirm while the bar waits in voice mode with
 * nothing entered: it takes the editor out of voice mode ({@link BrareLorContainer#setVoiceMode}),
 * which hides the button again.
 */
public final class BackupActionIconClickListener implements View.OnClickListener {
    private final BrareLorToolbar toolbar;

    public BackupActionIconClickListener(BrareLorToolbar toolbar) {
        this.toolbar = toolbar;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        if (toolbar.getEditor() instanceof BrareLorContainer) {
            ((BrareLorContainer) toolbar.getEditor()).setVoiceMode(false);
        }
    }
}
