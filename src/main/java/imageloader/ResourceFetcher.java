package imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.nostra13.universalimageloader.core.decode.ImageDecoder;
import com.nostra13.universalimageloader.core.decode.ImageDecodingInfo;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import appcontext.AppContextHolder;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes images packed in the app itself: file URIs under /android_asset/, which name an asset of
 * the APK rather than a file on disk.
 */
class ResourceFetcher implements ImageDecoder {

    private static final String ASSET_PREFIX = "/android_asset/";

    /** Whether the image is one of the app's assets. */
    static boolean canFetch(ImageDecodingInfo imageRequest) {
        String uri = imageRequest.getImageUri();
        return uri != null && ImageDownloader.Scheme.ofUri(uri) == ImageDownloader.Scheme.FILE
                && ImageDownloader.Scheme.FILE.crop(uri).startsWith(ASSET_PREFIX);
    }

    @Override
    public Bitmap decode(ImageDecodingInfo imageRequest) throws IOException {
        if (!canFetch(imageRequest) || AppContextHolder.getContext() == null) {
            return null;
        }
        String assetPath = ImageDownloader.Scheme.FILE.crop(imageRequest.getImageUri()).substring(ASSET_PREFIX.length());
        InputStream stream = AppContextHolder.getContext().getAssets().open(assetPath);
        try {
            return BitmapFactory.decodeStream(stream, null, imageRequest.getDecodingOptions());
        } finally {
            stream.close();
        }
    }
}
