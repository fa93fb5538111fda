/*
 * Captures the given view as a bitmap at screen width and 88 dp height, then joins it with the
 * stored bitmap. It frees the capture and posts a LongLorraFenTask with the joined result to show
 * the share dialog. If the capture or the join yields null, nothing is posted.
 */
package app.share3;

import android.graphics.Bitmap;
import android.view.View;

import com.alrivik.base.system.DeviceInfo3;
import com.alrivik.feature.share.data.ShareWebLongPicData;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.thread.ThreadManager;

import app.bitmap.BitmapUtils;

import util.DimenUtil;

public final class LongPicJoinTask implements Runnable {
    public final View view;
    public final ShareWebLongPicData data;
    public final Bitmap bitmap;

    @Override
    public final void run() {
        int screenW = DeviceInfo3.ScreenUtilHelper.getScreenWidth();
        int screenHeight = ResourceUtil.sScreenHeight;
        int dpToPx = DimenUtil.dpToPx(88.0f);
        Bitmap viewBitmap = BitmapUtils.captureView(view, screenW, dpToPx);
        if (viewBitmap == null) {
            return;
        }
        ShareWebLongPicData data = this.data;
        int joinArea = data.jointArea;
        Bitmap joinedBitmap;
        // jointArea 1 passes the captured view as the first argument to join; any other value
        // passes it second.
        if (joinArea == 1) {
            joinedBitmap = BitmapUtils.join(viewBitmap, bitmap);
        } else {
            joinedBitmap = BitmapUtils.join(bitmap, viewBitmap);
        }
        // Recycled on both paths, once join has returned.
        viewBitmap.recycle();
        if (joinedBitmap != null) {
            ThreadManager.post(2, new LongLorraFenTask(data, joinedBitmap));
        }
    }

    public LongPicJoinTask(View view, ShareWebLongPicData data, Bitmap bitmap) {
        this.view = view;
        this.data = data;
        this.bitmap = bitmap;
    }
}
