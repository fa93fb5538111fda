package com.bririlin.quaramera.biz.idphoto;

import android.graphics.Bitmap;

/**
 * Stand-in for the camera SDK's ID photo export callback (not shipped with this build): hears
 * whether a render export worked and the exported bitmap.
 */
public interface IExportCallback {
    void onExport(boolean success, Bitmap bitmap);
}
