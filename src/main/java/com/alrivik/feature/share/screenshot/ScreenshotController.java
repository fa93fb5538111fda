/*
 * Draws the current window into an ARGB_8888 bitmap on the calling thread. A background task then
 * writes it under cache/screenshot and, once the file exists, posts a preview request on the
 * message bus with the file's URI and the page URL.
 */
package com.alrivik.feature.share.screenshot;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Message;

import com.alrivik.feature.share.sharepreview.data.JsSnapshotShareParam;
import com.alrivik.ui.base.controller.BaseController;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.thread.ThreadManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import messaging.MessageBus;

/**
 * Takes a screenshot of the window on screen (MSG_SCREEN_SHOT; msg.obj only says where the request
 * came from), keeps it as a PNG in the app's cache and opens the share preview of that image
 * (MSG_IMAGE_PREVIEW_SHARE).
 */
public class ScreenshotController extends BaseController {

    private static final String SCREENSHOT_DIR = "screenshot";

    @Override
    public void onMessage(int what, Message msg) {
        if (what != MessageDef.MSG_SCREEN_SHOT) {
            return;
        }
        WindowManager2 wm = getWindowManager();
        Context context = getContext();
        AbsWindow window = wm == null ? null : wm.getCurrentWindow();
        // createBitmap rejects a zero size, so a window that has not been laid out ends the
        // request without a screenshot.
        if (window == null || context == null || window.getWidth() <= 0 || window.getHeight() <= 0) {
            return;
        }
        final Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        // The URL is read here, before the thread hop, so the background task only gets this
        // string, the bitmap and the folder.
        final String webUrl = window.getUrl();
        final File dir = new File(context.getCacheDir(), SCREENSHOT_DIR);
        ThreadManager.execute(() -> {
            File file = save(bitmap, dir);
            // The bitmap is recycled whether or not saving worked, because nothing uses it after
            // this.
            bitmap.recycle();
            if (file == null) {
                return;
            }
            JsSnapshotShareParam param = new JsSnapshotShareParam();
            param.previewType = JsSnapshotShareParam.PREVIEW_TYPE.IMAGE_URI;
            param.imageUri = Uri.fromFile(file);
            param.showPreview = true;
            param.webUrl = webUrl;
            MessageBus.getInstance().sendMessage(MessageDef.MSG_IMAGE_PREVIEW_SHARE, 0, 0, param);
        });
    }

    private static File save(Bitmap bitmap, File dir) {
        // mkdirs runs only when the folder is missing; if it fails, the result is null and the
        // task ends with no preview.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        File file = new File(dir, "screenshot_" + System.currentTimeMillis() + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file;
        } catch (IOException e) {
            // A partly written file is removed, so no broken PNG is left in the cache.
            file.delete();
            return null;
        }
    }
}
