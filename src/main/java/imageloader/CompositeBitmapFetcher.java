package imageloader;

import android.graphics.Bitmap;

import app.share.ShareUtils;

import com.nostra13.universalimageloader.core.download.ImageDownloader;

import imagefetch.BitmapFetcher;
import imagefetch.DefaultBitmapFetcher;
import imagefetch.ImageRequest;

import java.io.IOException;
import java.util.Locale;

/**
 * 复合图片抓取器
 *
 */
public class CompositeBitmapFetcher implements BitmapFetcher {

    private LocalBitmapFetcher localFetcher;
    private DefaultBitmapFetcher networkFetcher;
    private ApkIconFetcher apkFetcher;
    private ResourceFetcher resourceFetcher;

    public CompositeBitmapFetcher() {
    }

    @Override
    public Bitmap fetch(ImageRequest imageRequest) throws IOException {
        Bitmap bitmap = null;
        if (imageRequest != null) {
            String uri = imageRequest.getImageKey();
            if (uri != null) {
                String schemeUri = uri.toLowerCase(Locale.getDefault());
                if (schemeUri.startsWith("http") || schemeUri.startsWith("https")) {
                    if (networkFetcher == null) {
                        networkFetcher = new DefaultBitmapFetcher();
                    }
                    bitmap = networkFetcher.fetch(imageRequest);
                } else {
                    boolean supportImageExif = false;
                    String imageUri = ImageDownloader.Scheme.FILE.crop(imageRequest.getImageUri());
                    String filePath = imageUri.toLowerCase(Locale.getDefault());
                    if (filePath.endsWith(".apk")) {
                        if (apkFetcher == null) {
                            apkFetcher = new ApkIconFetcher();
                        }
                        bitmap = apkFetcher.fetch(imageRequest);
                    } else {
                        // 抓取资源文件
                        if (imageRequest.shouldFetchResource()) {
                            if (resourceFetcher == null) {
                                resourceFetcher = new ResourceFetcher();
                            }
                            bitmap = resourceFetcher.fetch(imageRequest);
                        }
                        supportImageExif = (filePath.endsWith(".jpg") || filePath.endsWith(".jpeg") || filePath.endsWith("")
                                || schemeUri.contains(".jpg") || schemeUri.contains(".jpeg"));
                        if (bitmap == null) {
                            if (supportImageExif) {
                                if (networkFetcher == null) {
                                    networkFetcher = new DefaultBitmapFetcher();
                                }
                                bitmap = networkFetcher.fetch(imageRequest);
                                bitmap = ShareUtils.rotateBitmapByExif(imageUri, bitmap);
                            } else {
                                if (localFetcher == null) {
                                    localFetcher = new LocalBitmapFetcher();
                                }
                                bitmap = localFetcher.fetch(imageRequest);
                                if (bitmap == null) {
                                    if (networkFetcher == null) {
                                        networkFetcher = new DefaultBitmapFetcher();
                                    }
                                    bitmap = networkFetcher.fetch(imageRequest);
                                }
                            }
                        } else if (supportImageExif) {
                            bitmap = ShareUtils.rotateBitmapByExif(imageUri, bitmap);
                        }
                    }
                }
            }
        }
        return bitmap;
    }
}
