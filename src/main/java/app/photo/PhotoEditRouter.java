/*
 * Passes a picture to the edit screen through a one-shot field. startEditing stores it and
 * launches PicEditActivity, and takePicture hands it over and clears it, so a second call returns
 * null. A failed launch is logged and leaves the picture pending.
 */
package app.photo;

import android.content.Context;
import android.content.Intent;

import com.bririlin.takephoto.activity.PicEditActivity;
import com.bririlin.takephoto.impl.Picture;
import com.bririlin.takephoto.impl.PhotoDelegate;

import photoutil.Logger2;

public class PhotoEditRouter extends PhotoDelegate {
    private Picture pendingPicture;

    @Override
    public Picture takePicture() {
        Picture temp = pendingPicture;
        pendingPicture = null;
        return temp;
    }

    @Override
    public void startEditing(final Context context, Picture picture) {
        pendingPicture = picture;

        try {
            context.startActivity(new Intent(context, PicEditActivity.class));
        } catch (Exception e) {
            Logger2.error("", e);
        }
    }
}
