package novel.copyright;

import android.view.View;

/**
 * Dismisses the owner dialog first, then reports the shelf item if a callback is set.
 */
class NoClickListener implements View.OnClickListener {
    final CopyrightSourceDialog owner;

    NoClickListener(CopyrightSourceDialog copyrightSourceDialog) {
        this.owner = copyrightSourceDialog;
    }

    @Override
    public void onClick(View view) {
        this.owner.dismiss();
        if (CopyrightSourceDialog.getCallback(this.owner) != null) {
            CopyrightSourceDialog.getCallback(this.owner).onShelfItemChanged(CopyrightSourceDialog.getShelfItem(this.owner));
        }
    }
}
