package app.control;

import android.view.View;

/**
 * The toolbar's voice button: collapses the editor into voice mode
 * ({@link BrareLorToolbar#collapseEditor}).
 */
public final class AssetBatchRunnable implements View.OnClickListener {
    private final BrareLorToolbar toolbar;

    public AssetBatchRunnable(BrareLorToolbar toolbar) {
        this.toolbar = toolbar;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        BrareLorToolbar.collapseEditor(toolbar);
    }
}
