/*
 * Glide ModelLoader that sends every GlideUrl to a new UnetDataFetcher, plus a factory for
 * registering it with Glide.
 */
package image.glide.unet;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.io.InputStream;

public class UnetModelLoader implements ModelLoader<GlideUrl, InputStream> {

    /**
     * Returning true claims every GlideUrl model, so this loader handles all of them.
     */
    @Override
    public boolean handles(@NonNull GlideUrl glideUrl) {
        return true;
    }

    @Override
    public LoadData<InputStream> buildLoadData(@NonNull GlideUrl glideUrl,
                                               int width, int height, @NonNull Options options) {
        // The GlideUrl itself serves as the load's cache key; width, height and options do not
        // affect the fetch.
        return new LoadData(glideUrl, new UnetDataFetcher(glideUrl));
    }

    /**
     * Each build call returns a fresh loader. teardown has nothing to release because the factory
     * keeps no state.
     */
    public static class UnetModelLoaderFactory implements ModelLoaderFactory<GlideUrl, InputStream> {
        @Override
        public ModelLoader<GlideUrl, InputStream> build(@NonNull MultiModelLoaderFactory factory) {
            return new UnetModelLoader();
        }

        @Override
        public void teardown() {
        }
    }

}
