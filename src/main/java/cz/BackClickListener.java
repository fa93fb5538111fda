/*
 * Click listener that releases the UI of the page it was given; the page installs it as its
 * header's back action.
 */
package cz;

import android.view.View;

public final class BackClickListener implements View.OnClickListener {
    public final CircleFundamentalInfoPage page;

    public BackClickListener(CircleFundamentalInfoPage page) {
        this.page = page;
    }

    @Override
    public final void onClick(View v) {
        page.releaseUi();
    }
}
