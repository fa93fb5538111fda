/*
 * Forwards each click on the view it is attached to to MellaZoTopBarNew.onHistoryClicked.
 */
package com.alrivik.feature.quamera.widget.result;

import android.view.View;

public final class MellaZoTopBarClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        MellaZoTopBarNew.onHistoryClicked(view);
    }
}
