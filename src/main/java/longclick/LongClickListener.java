package longclick;

import android.view.View;

/**
 * The novel search page's long-click listener: it takes every long click on the page, so the
 * browser's long-press menu does not come up over the search results.
 */
public class LongClickListener implements View.OnLongClickListener {

    @Override
    public boolean onLongClick(View v) {
        return true;
    }
}
