/*
 * Loads images for callers through a single shared instance and only handles URLs that HttpUtil
 * accepts as HTTP. The caller's callback is wrapped in a ResourceBitmapCallback. When the
 * "cms_compass_enable_pars_fetch" setting is on and an IResourceService is registered, the
 * resource is requested asynchronously through that service; otherwise the wrapper receives null
 * at once. DownloadImageTask opens the URL stream and decodes it into a Bitmap when executed.
 */
package com.uc.compass.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.webkit.ValueCallback;

import com.uc.compass.base.HttpUtil;
import com.uc.compass.base.Log;
import com.uc.compass.base.Settings;
import com.uc.compass.base.task.Task;
import com.uc.compass.export.module.IResourceLoader;
import com.uc.compass.export.module.IResourceService;
import com.uc.compass.service.ModuleServices;

import java.io.InputStream;
import java.net.URL;

public class ResourceLoader implements IResourceLoader {
    public static IResourceLoader getInstance() {
        return Holder.instance;
    }

    @Override
    public String getName() {
        return "ResourceLoader";
    }

    @Override
    public void loadImage(String url, String root, ValueCallback<Bitmap> callback) {
        // Other schemes return without invoking the callback at all.
        if (HttpUtil.isHttpScheme(url)) {
            ResourceBitmapCallback resourceBitmapCallback = new ResourceBitmapCallback(this, callback, url);
            boolean prefetchEnable = Settings.getInstance().getBoolean("cms_compass_enable_pars_fetch");
            IResourceService resourceService = ModuleServices.get(IResourceService.class);
            if (prefetchEnable && resourceService != null) {
                resourceService.getResourceAsync(url, root, new ResourceLoadCallback(root, url, resourceBitmapCallback));
            } else {
                // With the setting off or no resource service registered, no request is made and
                // the wrapper is handed null directly.
                resourceBitmapCallback.onReceiveValue(null);
            }
        }
    }

    class DownloadImageTask extends Task {
        private String url;
        private ValueCallback callback;

        public DownloadImageTask(String url, ValueCallback<Bitmap> callback) {
            this.url = url;
            this.callback = callback;
        }

        /**
         * Opens the URL, decodes the stream and closes it. BitmapFactory returns null for
         * undecodable data, and that null is passed on; an exception is only logged, and the
         * callback is then not invoked.
         */
        @Override
        public void execute() {
            try {
                URL image = new URL(url);
                Bitmap img;
                try (InputStream in = image.openStream()) {
                    img = BitmapFactory.decodeStream(in);
                }
                if (this.callback != null) {
                    this.callback.onReceiveValue(img);
                }
            } catch (Exception e) {
                Log.e("ResourceLoader","image process error",e);
            }
        }

        @Override
        public String getName() {
            return DownloadImageTask.class.getSimpleName();
        }
    }

    /**
     * Holder idiom: the JVM's class loading makes creating the single loader lazy and thread-safe.
     */
    private static final class Holder {
        private static final IResourceLoader instance = new ResourceLoader();
    }
}
