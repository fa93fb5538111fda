/*
 * Singleton that adapts an ImageLoader, cast to GlideTextureImageLoader, into a
 * TextureImageHandler. getHandler returns null until setLoader is called with a non-null loader,
 * and each such call builds a new handler. That handler reads the current loader field, so a later
 * setLoader(null) makes its methods return without doing anything. URL loads and releases are
 * delegated to the loader. Stream and file loads build Glide bitmap requests directly and deliver
 * results through the loader's BitmapTarget. Every callback is wrapped so that a null callback is
 * skipped.
 */
package app.texture.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.bumptech.glide.Glide;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.Map;

import glidemodule.GlideRequestBuilder;
import imageload.GlideTextureImageLoader;
import textureload.TextureImageHandler;

/**
 * 使用glide实现的通用图片加载
 */
public class TextureImageLoaderManager {
    /**
     * Must be a GlideTextureImageLoader when non-null, because every handler method casts it to
     * that class.
     */
    private ImageLoader loader;
    /**
     * Remains null until a non-null loader is set, and is not cleared when the loader is later set
     * to null.
     */
    private TextureImageHandler handler;


    public static TextureImageLoaderManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public TextureImageHandler getHandler() {
        return handler;
    }

    /**
     * The nested holder class creates the instance on first use of getInstance, and class
     * initialization makes that creation happen once.
     */
    private static class SingletonHolder {

        private static TextureImageLoaderManager INSTANCE =
                new TextureImageLoaderManager();
    }

    public void setLoader(ImageLoader l) {
        this.loader = l;
        if (loader != null) {
            // The anonymous handler reads the outer loader field at each call rather than
            // capturing the value passed here.
            this.handler = new TextureImageHandler() {
                @Override
                public void loadUrl(String url, int width, int height, TextureImageHandler.Callback callback, Context context, Map<String, String> headers, int position) {
                    // A null loader makes the load a no-op, and the callback is never invoked.
                    if (loader == null) return;
                    ((GlideTextureImageLoader) loader).loadUrl(url, width, height, new ImageLoader.ImageCallback() {
                        @Override
                        public void onBitmapLoaded(Bitmap bitmap) {
                            if (callback != null) {
                                callback.onLoaded(bitmap);
                            }
                        }
                    }, context, headers, position);

                }

                @Override
                public void loadWithParams(int pauseFlag, int debugFlag, String accountToken, int taskId, int remotePosition, TextureImageHandler.Callback callback, Context context, int retryCount, int traceFlag) {
                    // When a loader is set this method always throws AssertionError, so callers
                    // must not rely on parameterised loading with this handler.
                    if (loader == null) return;
                    // not supported by the Glide loader
                    throw new AssertionError("not implement");
                }

                // Releases by id through the loader, which owns whatever state is tied to that id.
                @Override
                public void release(int id) {
                    if (loader == null) return;
                    ((GlideTextureImageLoader) loader).release(id);
                }

                @Override
                public void loadStream(FileInputStream stream, int width, int height, TextureImageHandler.Callback callback, Context context, int position) {
                    if (loader == null) return;
                    ImageLoader.ImageCallback imageCallback = new ImageLoader.ImageCallback() {
                        @Override
                        public void onBitmapLoaded(Bitmap bitmap) {
                            if (callback != null) {
                                callback.onLoaded(bitmap);
                            }
                        }
                    };
                    // This cast runs outside the try, so a loader of another class throws
                    // ClassCastException to the caller instead of being ignored.
                    GlideTextureImageLoader glideLoader = (GlideTextureImageLoader) loader;
                    try {
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        byte[] buffer = new byte[1024];
                        // The whole stream is copied into memory in 1024-byte chunks until read
                        // returns -1, so large inputs are held fully as bytes.
                        while (true) {
                            int read = stream.read(buffer);
                            if (read == -1) {
                                break;
                            }
                            out.write(buffer, 0, read);
                        }
                        byte[] bytes = out.toByteArray();
                        // Closes the caller's stream after it has been fully read, so callers
                        // should not reuse it.
                        stream.close();
                        out.flush();
                        // Resizing happens only when both dimensions are positive; for example,
                        // 200 by 0 loads at the default size.
                        if (width > 0 && height > 0) {
                            ((GlideRequestBuilder) Glide.with(context)).asBitmapRequest().loadBytes(bytes).withDefaultOptions().resize(width, height).into(glideLoader.new BitmapTarget(imageCallback, "", position));
                            // Returning here keeps the unsized request below from also being
                            // started.
                            return;
                        }
                        ((GlideRequestBuilder) Glide.with(context)).asBitmapRequest().loadBytes(bytes).withDefaultOptions().into(glideLoader.new BitmapTarget(imageCallback, "", position));
                    } catch (Exception e) {
                        // load failures are ignored
                    }
                }

                @Override
                public void destroy() {
                    // the loader holds nothing that needs releasing
                }

                @Override
                public void loadFile(String url, int width, int height, TextureImageHandler.Callback callback, Context context, int position) {
                    if (loader == null) return;
                    ImageLoader.ImageCallback imageCallback = new ImageLoader.ImageCallback() {
                        @Override
                        public void onBitmapLoaded(Bitmap bitmap) {
                            if (callback != null) {
                                callback.onLoaded(bitmap);
                            }
                        }
                    };
                    GlideTextureImageLoader glideLoader = (GlideTextureImageLoader) loader;
                    try {
                        String path = Uri.parse(url).getPath();
                        // As with streams, a resize is applied only when both width and height are
                        // positive.
                        if (width > 0 && height > 0) {
                            ((GlideRequestBuilder) Glide.with(context)).asBitmapRequest().loadFile(new File(path)).withDefaultOptions().resize(width, height)
                                    .into(glideLoader.new BitmapTarget(imageCallback, path, position));
                        } else {
                            ((GlideRequestBuilder) Glide.with(context)).asBitmapRequest().loadFile(new File(path)).withDefaultOptions().into(glideLoader.new BitmapTarget(imageCallback, path, position));
                        }
                    } catch (Exception e) {
                        // load failures are ignored
                    }
                }
            };
        }
    }
}
