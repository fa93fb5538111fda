/*
 * Loads reader images for one book, either decoding a local file directly or requesting the url
 * through AdService, and crops to the item's rectangle when the item asks for it. Remote results
 * are finished by CropBitmapCallback, which reads this loader's context field.
 */
package reader.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;

import com.bravadex.android.readsdk.bean.TouchResult;
import com.norveza.android.reader.bean.ReadBookInfo;

import imageloader.ImageLoadCallback;
import imageloader.ImageLoader;
import imageloader.ImageResult;
import appcontext.AppContextHolder;
import app.service.api.AdService;
import locator.ServiceLocator;

public class LocalImageLoader implements ImageLoader {
    /**
     * Read directly by CropBitmapCallback to build its drawables.
     */
    Context context;

    private ReadBookInfo bookInfo;

    public LocalImageLoader(Context context, ReadBookInfo readBookInfo) {
        this.context = context;
        this.bookInfo = readBookInfo;
    }

    @Override
    public void loadUrl(String str, ImageLoadCallback callback) {
        // Plain url loads never crop, so the callback gets false and a null rect.
        ServiceLocator.get(AdService.class).requestAd(AppContextHolder.getContext(), str, this.bookInfo.getBookId(), new CropBitmapCallback(this, str, false, null, callback));
    }

    @Override
    public void loadItem(TouchResult.ImageItem imageItem, ImageLoadCallback callback) {
        Bitmap bitmap;
        String strC = imageItem.getLocalPath();
        String strE = imageItem.getUrl();
        boolean zG = imageItem.isCrop();
        Rect rectB = imageItem.getCropRect();
        // A local path wins over the url; if it is non-empty but does not decode, onFailed follows
        // without a remote attempt.
        if (!TextUtils.isEmpty(strC)) {
            Bitmap bitmapDecodeFile2 = BitmapFactory.decodeFile(strC);
            if (bitmapDecodeFile2 != null) {
                ImageResult result = new ImageResult();
                Context context = this.context;
                if (zG) {
                    if (rectB.width() <= 0 || rectB.height() <= 0) {
                        return;
                    }
                    bitmap = Bitmap.createBitmap(bitmapDecodeFile2, rectB.left, rectB.top, rectB.right - rectB.left, rectB.bottom - rectB.top);
                } else {
                    bitmap = bitmapDecodeFile2;
                }
                result.drawable = new BitmapDrawable(context.getResources(), bitmap);
                result.source = strC;
                callback.onLoaded(result);
                return;
            }
        } else if (!TextUtils.isEmpty(strE)) {
            // The crop flag and rect travel with the request, so CropBitmapCallback applies the
            // same crop as the local branch.
            ServiceLocator.get(AdService.class).requestAd(AppContextHolder.getContext(), strE, this.bookInfo.getBookId(), new CropBitmapCallback(this, strE, zG, rectB, callback));
            return;
        }
        callback.onFailed();
    }
}
