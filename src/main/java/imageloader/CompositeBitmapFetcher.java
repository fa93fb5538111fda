/*
 * Routes each decode request to a specialized decoder. Keys beginning with http go to the
 * library's BaseImageDecoder. Other requests are routed by file path: first the APK icon decoder,
 * then the resource decoder when it accepts the request. If those give nothing, JPEG-like paths go
 * to the base decoder with EXIF rotation, and all others go to the local decoder with the base
 * decoder as a fallback. Each delegate is built on first need and reused by later calls.
 */
package imageloader;

import android.graphics.Bitmap;

import app.share.ShareUtils;

import com.nostra13.universalimageloader.core.download.ImageDownloader;

import com.nostra13.universalimageloader.core.decode.ImageDecoder;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.decode.ImageDecodingInfo;

import java.io.IOException;
import java.util.Locale;

/**
 * 复合图片抓取器
 *
 */
public class CompositeBitmapFetcher implements ImageDecoder {

    private LocalBitmapFetcher localFetcher;
    private BaseImageDecoder networkFetcher;
    private ApkIconFetcher apkFetcher;
    private ResourceFetcher resourceFetcher;

    public CompositeBitmapFetcher() {
    }

    @Override
    public Bitmap decode(ImageDecodingInfo imageRequest) throws IOException {
        Bitmap bitmap = null;
        if (imageRequest != null) {
            // The scheme test uses the cache key, while the later path checks use the image URI
            // with its file scheme stripped.
            String uri = imageRequest.getImageKey();
            if (uri != null) {
                String schemeUri = uri.toLowerCase(Locale.getDefault());
                if (schemeUri.startsWith("http") || schemeUri.startsWith("https")) {
                    if (networkFetcher == null) {
                        networkFetcher = new BaseImageDecoder(false);
                    }
                    bitmap = networkFetcher.decode(imageRequest);
                } else {
                    boolean supportImageExif = false;
                    String imageUri = ImageDownloader.Scheme.FILE.crop(imageRequest.getImageUri());
                    String filePath = imageUri.toLowerCase(Locale.getDefault());
                    if (filePath.endsWith(".apk")) {
                        if (apkFetcher == null) {
                            apkFetcher = new ApkIconFetcher();
                        }
                        bitmap = apkFetcher.decode(imageRequest);
                    } else {
                        // 抓取资源文件
                        if (ResourceFetcher.canFetch(imageRequest)) {
                            if (resourceFetcher == null) {
                                resourceFetcher = new ResourceFetcher();
                            }
                            bitmap = resourceFetcher.decode(imageRequest);
                        }
                        // The path also counts as JPEG when the lowercased key contains ".jpg" or
                        // ".jpeg" anywhere, not only at the end.
                        supportImageExif = (filePath.endsWith(".jpg") || filePath.endsWith(".jpeg") || filePath.endsWith("")
                                || schemeUri.contains(".jpg") || schemeUri.contains(".jpeg"));
                        // A bitmap from the resource decoder skips both fallbacks, but it is still
                        // rotated below when the path counts as JPEG.
                        if (bitmap == null) {
                            if (supportImageExif) {
                                if (networkFetcher == null) {
                                    networkFetcher = new BaseImageDecoder(false);
                                }
                                bitmap = networkFetcher.decode(imageRequest);
                                // The helper receives the stripped file path together with the
                                // decoded bitmap, and its result replaces that bitmap.
                                bitmap = ShareUtils.rotateBitmapByExif(imageUri, bitmap);
                            } else {
                                if (localFetcher == null) {
                                    localFetcher = new LocalBitmapFetcher();
                                }
                                bitmap = localFetcher.decode(imageRequest);
                                // The local decoder returns null for unreadable files or for keys
                                // it cannot split, so the base decoder gets a second try.
                                if (bitmap == null) {
                                    if (networkFetcher == null) {
                                        networkFetcher = new BaseImageDecoder(false);
                                    }
                                    bitmap = networkFetcher.decode(imageRequest);
                                }
                            }
                        } else if (supportImageExif) {
                            bitmap = ShareUtils.rotateBitmapByExif(imageUri, bitmap);
                        }
                    }
                }
            }
        }
        // Null when the request or its key is null, or when every chosen decoder fails.
        return bitmap;
    }
}
