/*
 * The callback for the "docdet" module started by WalleTabManager.runDocDetect. It reads the flat
 * edge_points list from the result, turns it into corner points, shows them in a toast and passes
 * the same bitmap and points to correctPerspective. Because the constructor keeps the bitmap that
 * was detected, the perspective step works on that same frame.
 */
package com.alrivik.feature.study.main.mnndebug;

import android.graphics.Bitmap;
import android.graphics.PointF;

import com.bririlin.browser.R;
import com.alrivik.feature.study.main.util.StudyLog;
import com.alrivik.feature.wama.callback.WamaResultCallback;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.List;
import java.util.Map;

public class WalleTabManager$1 implements WamaResultCallback {
    final WalleTabManager manager;
    /**
     * Kept so that the image size can go into extraInfo and the same frame can be passed on to
     * correctPerspective.
     */
    final Bitmap bitmap;

    WalleTabManager$1(WalleTabManager manager, final long t1, final Bitmap bitmap) {
        this.manager = manager;
        this.bitmap = bitmap;
    }

    @Override
    public void onResult(String module, Map<String, Object> result, Map<String, String> extraInfo) {
        final WalleTabManager manager = this.manager;
        final Bitmap bitmap = this.bitmap;

        List<Double> docP = null;
        // A result without an edge_points list is ignored with no log or toast.
        if (result.containsKey("edge_points") && result.get("edge_points") instanceof List) {
            try {
                // This is assigned first, so if a later step in this block throws (the exception
                // is swallowed), the points are still available below.
                docP = (List<Double>) result.get("edge_points");
                System.currentTimeMillis();
                manager.formatMap(extraInfo);
                // 宽高
                extraInfo.put("_image_h", String.valueOf(bitmap.getHeight()));
                extraInfo.put("_image_w", String.valueOf(bitmap.getWidth()));
            } catch (Exception e) {
            }
            if (docP == null || docP.size() < 0) {
                return;
            }
            // The values alternate x then y. A list of 8 doubles [x0, y0, ..., x3, y3] yields 4
            // points, and each one adds a line to the toast text.
            final PointF[] points = new PointF[docP.size() / 2];
            String text = "";
            for (int i = 0; i < docP.size(); i = i + 2) {
                points[i / 2] = new PointF(docP.get(i).floatValue(), docP.get(i + 1).floatValue());
                text = text + points[i / 2].toString() + " \n";
            }
            final String finalText = text;

            ThreadManager.post(2, new Runnable() {
                @Override
                public void run() {
                    ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.WalleTabManager_ebf79828) + finalText, 1);
                }
            });
            // This is called right after the toast is queued, without waiting for the toast to
            // show.
            WalleTabManager.correctPerspective(manager, bitmap, points);
        }
    }

    /**
     * A failure is only logged with its module, code and message; nothing is shown to the user.
     */
    @Override
    public void onError(String module, int errorCode, String errorMsg) {
        StudyLog.logError(WalleTabManager.class.getSimpleName(), "\u6587\u6863\u68c0\u6d4b\u5931\u8d25 module : " + module + " errorCode: " + errorCode + " errorMsg:" + errorMsg);
    }
}
