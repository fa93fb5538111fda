/*
 * Stand-in for a helper of the picture viewer SDK (com.uc.picturemode.pictureviewer.ui), which no
 * public registry serves: the screen width, as PictureViewerUtil reads it.
 */
package com.uc.picturemode.pictureviewer.ui;

import android.content.Context;

public final class SelectIdxComparator {
    private SelectIdxComparator() {
    }

    public static int getScreenWidth(Context context) {
        return PictureViewerUtil.getScreenWidth(context);
    }
}
