/*
 * Click listener that passes every clicked view unchanged to FloatAlbumTitleBar.dispatchViewClick.
 */
package com.alrivik.filepicker.floatalbum;

import android.view.View;

public final class TitleBarClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        FloatAlbumTitleBar.dispatchViewClick(view);
    }
}
