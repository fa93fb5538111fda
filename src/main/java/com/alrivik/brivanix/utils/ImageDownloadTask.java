package com.alrivik.brivanix.utils;

import com.alrivik.brivanix.cache.CacheEntry2;
import com.google.common.util.concurrent.SettableFuture;
import com.uc.base.net.unet.HttpResponse;
import com.uc.base.net.unet.quick.Http;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Brings an image url to a local file and completes the future with the file path. A copy the
 * image cache already holds is used as it is; otherwise the image is fetched and written to a new
 * temp file. A failed fetch fails the future.
 */
public class ImageDownloadTask implements Runnable {

    protected final String url;
    protected final SettableFuture<String> future;

    public ImageDownloadTask(String url, SettableFuture<String> future) {
        this.url = url;
        this.future = future;
    }

    /** The local file of the image, or null with the future failed. */
    protected final String fetch() {
        String local = CacheEntry2.fromUrl(url);
        if (local != null && !local.equals(url) && new File(local).exists()) {
            return local;
        }
        try {
            HttpResponse response = Http.get(url).connectTimeout(10000).readTimeout(15000).execute();
            byte[] bytes = response != null && response.isSuccessful() ? response.data() : null;
            if (bytes == null || bytes.length == 0) {
                future.setException(new IOException("image download failed: " + url));
                return null;
            }
            String path = TempImageSaver.get("common").newImagePath();
            try (OutputStream out = new FileOutputStream(path)) {
                out.write(bytes);
            }
            return path;
        } catch (Exception e) {
            future.setException(e);
            return null;
        }
    }

    @Override
    public void run() {
        String path = fetch();
        if (path != null) {
            future.set(path);
        }
    }
}
