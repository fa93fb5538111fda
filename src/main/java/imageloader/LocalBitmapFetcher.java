/*
 * Decodes a local image file at a size reduced to match the request's target. It derives the file
 * path from the cache key and reads the image bounds first. It then picks a sample size from the
 * ratio of source to target dimensions and decodes with the request's own options. Any error
 * yields null.
 */
package imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.nostra13.universalimageloader.core.download.ImageDownloader;

import com.nostra13.universalimageloader.core.assist.ImageSize;

import com.nostra13.universalimageloader.core.decode.ImageDecoder;
import com.nostra13.universalimageloader.core.decode.ImageDecodingInfo;

import java.io.IOException;
import java.util.Locale;

/**
 * 本地图片抓取器
 */
class LocalBitmapFetcher implements ImageDecoder {

    @Override
    public Bitmap decode(ImageDecodingInfo imageRequest) throws IOException {
        Bitmap bitmap = null;
        String uri = imageRequest.getImageKey();
        if (uri != null) {
            try {
                String imageUri = ImageDownloader.Scheme.FILE.crop(imageRequest.getImageKey());
                // Drops everything from the last underscore onward; a key without an underscore
                // throws here and falls into the catch, giving null.
                String file = imageUri.substring(0, imageUri.lastIndexOf('_'));
                String lowerFile = file.toLowerCase(Locale.getDefault());
                if (lowerFile.endsWith(".png") ||  lowerFile.endsWith(".gif") ||
                        lowerFile.endsWith(".bmp") || lowerFile.endsWith("")) {
                    BitmapFactory.Options newOpts = new BitmapFactory.Options();
                    // A bounds-only decode fills outWidth and outHeight without allocating pixels.
                    newOpts.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(file, newOpts);//此时返回bitmap为空
                    ImageSize targetSize = imageRequest.getTargetSize();
                    BitmapFactory.Options opts = imageRequest.getDecodingOptions();
                    float outWidth = (float) newOpts.outWidth;
                    float outHeight = (float) newOpts.outHeight;
                    int dstWidth = targetSize.getWidth();
                    int dstHeight = targetSize.getHeight();
                    int scale = 1;
                    // Example: a 2000x1000 image with a 500x500 target gives a width ratio of 4
                    // and a height ratio of 2, and the smaller value, 2, is kept.
                    if (outHeight > ((float) dstHeight) || outWidth > ((float) dstWidth)) {
                        int heightScale = Math.round(outHeight / ((float) dstHeight));
                        scale = Math.round(outWidth / ((float) dstWidth));
                        if (heightScale < scale) {
                            scale = heightScale;
                        }
                    }
                    // opts is the same object passed to the second decode, so this sample size
                    // takes effect there.
                    opts.inSampleSize = scale;
                    bitmap = BitmapFactory.decodeFile(file, imageRequest.getDecodingOptions());
                }
            } catch (Throwable th2) {
            }
        }
        return bitmap;
    }
}
