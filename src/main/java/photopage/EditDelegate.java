/*
 * Starts the picture editing page with a presenter built from PhotoPicker's delegate and crop
 * cache path. A picture can be supplied before or after start.
 */
package photopage;

import android.app.Activity;

import app.photo.PhotoPicker;

import com.bririlin.takephoto.activity.PageDelegate;
import com.bririlin.takephoto.edit.EditPicturePage;
import com.bririlin.takephoto.edit.EditPicturePresenter;
import com.bririlin.takephoto.impl.Picture;
import com.bririlin.takephoto.impl.TakePhotoHandler;

import photoparams.PhotoParams;

public class EditDelegate extends PageDelegate<EditPicturePage> {
    private EditPicturePresenter editor;
    /**
     * Holds a picture given before start. Only the latest one is kept, and start applies it once
     * and then clears it.
     */
    private Picture pendingPicture;

    @Override
    public void start(Activity activity, TakePhotoHandler handler, PhotoParams params) {
        String cropCachePath = PhotoPicker.getInstance().getCropCachePath();
        editor = new EditPicturePresenter(activity, PhotoPicker.getInstance().getDelegate(), cropCachePath);
        page = new EditPicturePage(activity);
        ((EditPicturePage) page).setPresenter(editor);
        editor.attachPage(page);
        if (pendingPicture != null) {
            editor.setPicture(pendingPicture);
            pendingPicture = null;
        }
    }

    public void setPicture(Picture picture) {
        // Before start there is no editor, so the picture waits in pendingPicture until start
        // applies it.
        if (editor != null) {
            editor.setPicture(picture);
        } else {
            pendingPicture = picture;
        }
    }
}
