package com.bririlin.clouddrive.homepage.main.body;

import android.view.View;

/**
 * Once set on a view, the view becomes clickable, so taps stop here.
 */
public final class TabViewClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        // Clicks are consumed without any action.
    }
}
