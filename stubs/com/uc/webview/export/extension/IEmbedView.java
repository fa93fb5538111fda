/*
 * Stand-in for the web engine SDK's IEmbedView (com.uc.webview.export.extension), which no public
 * registry serves: a native view that the app supplies for an embed tag of a page.
 */
package com.uc.webview.export.extension;

import android.graphics.Bitmap;
import android.view.View;

public interface IEmbedView {
    View getView();

    /** A picture of the view for the page to draw where the view is not shown, or null. */
    Bitmap getSnapShot();
}
