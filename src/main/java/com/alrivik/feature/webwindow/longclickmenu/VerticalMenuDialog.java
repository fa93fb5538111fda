/*
 * Passes the title and menu type straight to LongClickMenuDialog, adding no behaviour of its own.
 */
package com.alrivik.feature.webwindow.longclickmenu;

import android.content.Context;

public class VerticalMenuDialog extends LongClickMenuDialog {
    public VerticalMenuDialog(Context context, String title, LongClickWebMenu.WebMenuType type) {
        super(context, title, type);
    }
}
