/*
 * Starts the capture page in a fixed order. It builds the CapturePresenterImpl from the activity,
 * handler and params, then the CapturePage around that presenter, then attaches the page back to
 * the presenter. The page needs the presenter, and attachPage needs the page.
 */
package photopage;

import android.app.Activity;

import com.bririlin.takephoto.activity.PageDelegate;
import com.bririlin.takephoto.capture.CapturePage;
import com.bririlin.takephoto.capture.CapturePresenter;
import com.bririlin.takephoto.capture.CapturePresenterImpl;
import com.bririlin.takephoto.impl.TakePhotoHandler;

import photoparams.PhotoParams;

public class CaptureDelegate extends PageDelegate<CapturePage> {
    private CapturePresenter capturer;

    public void start(Activity activity, TakePhotoHandler handler, PhotoParams cParams) {
        capturer = new CapturePresenterImpl(activity, handler, cParams);
        page = new CapturePage(activity, capturer);
        ((CapturePresenterImpl) capturer).attachPage((CapturePage) page);
    }
}
