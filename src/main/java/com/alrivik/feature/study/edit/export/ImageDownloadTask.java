/*
 * Downloads an image over HTTP with a cookie, writes the bytes to a new temp file, and posts a
 * BackClickListener holding the view and file path to thread 2. The cookie is the account cookie
 * when useAccountCookie is true, otherwise the cloud drive cookie from getKuusCookie(0). Connect
 * and read time out after 10 and 15 seconds.
 */
package com.alrivik.feature.study.edit.export;

import android.widget.ImageView;

import com.uc.base.net.unet.HttpResponse;
import com.uc.base.net.unet.quick.Http;
import com.alrivik.feature.clouddrive.CloudDriveCookieModel;
import com.alrivik.brivanix.utils.TempImageSaver;
import com.ucweb.common.util.thread.ThreadManager;

import java.io.File;

import cache.CacheManager;
import app.files.FileUtils2;

public final class ImageDownloadTask implements Runnable {
    public final String imageUrl;
    public final boolean useAccountCookie;
    public final ImageView imageView;

    public ImageDownloadTask(String imageUrl, boolean useAccountCookie, ImageView imageView) {
        this.imageUrl = imageUrl;
        this.useAccountCookie = useAccountCookie;
        this.imageView = imageView;
    }

    @Override
    public final void run() {
        String imageUrl = this.imageUrl;
        boolean useAccountCookie = this.useAccountCookie;
        ImageView imageView = this.imageView;
        try {
            // The request blocks, so run must be called off the main thread.
            HttpResponse response = Http.get(imageUrl)
                    .addHeader("cookie", useAccountCookie ? CacheManager.getCookie() : CloudDriveCookieModel.getInstance().getKuusCookie(0))
                    .connectTimeout(10000).readTimeout(15000).execute();
            if (response.isSuccessful()) {
                byte[] bytes = response.data();
                // A failed status or an empty body writes nothing and posts nothing, leaving the
                // view unchanged.
                if (bytes != null && bytes.length > 0) {
                    String tempPath = TempImageSaver.get("common").newImagePath();
                    FileUtils2.writeBytes(new File(tempPath), bytes, false);
                    // the image view is updated on the main thread
                    ThreadManager.post(2, new BackClickListener(imageView, tempPath));
                }
            }
        } catch (Exception ignored) {
        }
    }
}
