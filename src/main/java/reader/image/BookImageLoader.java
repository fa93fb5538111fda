/*
 * Loads reader images for one book through AdService, preferring a decodable local file and
 * otherwise fetching the URL with the book and document ids. Each remote result reaches the
 * ImageLoadCallback through onLoaded, with a null drawable when the service returns no bitmap.
 */
package reader.image;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Pair;

import com.bravadex.android.readsdk.bean.TouchResult;
import com.norveza.android.reader.bean.ReadBookInfo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import imageloader.ImageLoadCallback;
import imageloader.ImageLoader;
import imageloader.ImageResult;
import appcontext.AppContextHolder;
import app.service.api.AdService;
import locator.ServiceLocator;

public class BookImageLoader implements ImageLoader {

    private ReadBookInfo bookInfo;

    public BookImageLoader(ReadBookInfo readBookInfo) {
        this.bookInfo = readBookInfo;
    }

    private void loadFromUrl(String str, final ImageLoadCallback callback) {
        Pair<String, String> imgParam = null;
        if (!TextUtils.isEmpty(str)) {
            // 去掉 url 中的 &img_xxx=uc.jpg 参数
            Matcher matcher = Pattern.compile("&img_(.*?)=uc\\.jpg").matcher(str);
            if (matcher.find()) {
                String whole = matcher.group(0);
                String value = matcher.group(1);
                imgParam = new Pair<>(value, whole);
            }
        }
        String strReplace = str;
        if (imgParam != null) {
            // Removes every occurrence of the matched text, leaving "a.png?x=1" in that example;
            // an empty or unmatched url is passed on unchanged.
            strReplace = str.replace((CharSequence) imgParam.second, "");
        }
        ServiceLocator.get(AdService.class).loadWithCallback(AppContextHolder.getContext(), strReplace, this.bookInfo.getBookId(), this.bookInfo.getDocId(), new AdService.AdImageCallback() {

            @Override
            public void onImage(AdService.AdImageHolder adImageHolder) {
                ImageResult result = new ImageResult();
                result.drawable = adImageHolder.bitmap != null ? new BitmapDrawable(AppContextHolder.getContext().getResources(), adImageHolder.bitmap) : null;
                // The holder's data is cast to String to become the result's source.
                result.source = (String) adImageHolder.data;
                callback.onLoaded(result);
            }
        });
    }

    @Override
    public void loadUrl(final String str, final ImageLoadCallback callback) {
        loadFromUrl(str, callback);
    }

    @Override
    public void loadItem(TouchResult.ImageItem imageItem, final ImageLoadCallback callback) {
        String strC = imageItem.getLocalPath();
        final String strE = imageItem.getUrl();
        // A non-empty local path that fails to decode goes straight to onFailed without trying the
        // url; the url is used only when no local path is given.
        if (!TextUtils.isEmpty(strC)) {
            Drawable drawableCreateFromPath = Drawable.createFromPath(strC);
            if (drawableCreateFromPath != null) {
                ImageResult result = new ImageResult();
                result.drawable = drawableCreateFromPath;
                result.source = strC;
                callback.onLoaded(result);
                return;
            }
        } else if (!TextUtils.isEmpty(strE)) {
            loadFromUrl(strE, callback);
            return;
        }
        callback.onFailed();
    }
}
