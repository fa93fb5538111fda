package novel.copyright;

import android.view.View;

/**
 * Dismisses the owner dialog first, then reports the source change with book info and current
 * chapter if a callback is set.
 */
class YesClickListener implements View.OnClickListener {
    final CopyrightSourceDialog owner;

    YesClickListener(CopyrightSourceDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        this.owner.dismiss();

        if (CopyrightSourceDialog.getCallback(this.owner) != null) {
            CopyrightSourceDialog.getCallback(this.owner).onSourceChanged(CopyrightSourceDialog.getBookInfo(this.owner), CopyrightSourceDialog.getCurrentChapter(this.owner));
        }
    }
}
