package com.bririlin.quaramera.biz.idphoto;

import android.graphics.Bitmap;

/**
 * Stand-in for the camera SDK's ID photo compose callback (not shipped with this build): hears
 * whether composing the photo on each background worked and the bitmaps, one per background.
 */
public interface IDPhotoComposeCallback {
    void onResult(boolean success, Bitmap[] bitmaps);
}
