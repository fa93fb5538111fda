package wipe;

import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.alrivik.brivanix.cache.CacheEntry2;
import com.alrivik.feature.study.edit.task.net.direct.DirectTaskClient;
import com.alrivik.feature.study.edit.task.net.direct.bean.PhotoResponseBean;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.main.testpaper.model.BaseImageInfo;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import app.files.FileUtils;
import io.reactivex.Observable;

/**
 * Sends the image of a filter step to the photo service for handwriting removal ("wipe_write"),
 * within the paper's crop corners when the chain's global data has them, and hands on the cache
 * entry of the image the service sends back. The image goes as bytes when it has a local file,
 * else as its url; a failed request or a reply without an image fails the chain.
 */
public class WipeWriteNode<Global> extends IProcessNode<CacheEntry2, CacheEntry2, Global> {
    private static final String GENRE = "wipe_write";
    private static final String PRODUCT = "pay_wipe_write_scan";
    private static final int TIMEOUT = 15000;

    public WipeWriteNode(String name) {
        super(name);
    }

    @Override
    protected void processInner(@NonNull NodeContext<Global> context, CacheEntry2 input,
                                @NonNull ResultCallback<CacheEntry2, Global> callback) {
        String path = input != null ? input.getFilePath() : null;
        byte[] bytes = TextUtils.isEmpty(path) ? null : FileUtils.readFileBytes(path);
        String url = input != null ? input.getUrl() : null;
        if (bytes == null && TextUtils.isEmpty(url)) {
            setErrorMessage("no_image", "no image to wipe");
            callback.onResult(false, context, null);
            return;
        }
        Map<String, String> query = new HashMap<>();
        query.put("genre", GENRE);
        if (context.globalData instanceof BaseImageInfo) {
            float[] rect = ((BaseImageInfo) context.globalData).getCropRectF();
            if (rect != null) {
                StringBuilder poly = new StringBuilder();
                for (float point : rect) {
                    poly.append(poly.length() > 0 ? "," : "").append(point);
                }
                query.put("document_poly", poly.toString());
            }
        }
        String chid = UUID.randomUUID().toString().replace("-", "");
        DirectTaskClient client = new DirectTaskClient();
        Observable<Pair<PhotoResponseBean.Data, byte[]>> request = bytes != null
                ? client.uploadImageData(chid, Collections.singletonList(bytes), PRODUCT, new HashMap<>(), query, TIMEOUT, null)
                : client.uploadImageUrls(chid, Collections.singletonList(url), PRODUCT, new HashMap<>(), query, TIMEOUT, null);
        request.subscribe(result -> {
            String resultUrl = result != null && result.first != null ? result.first.getRetImgUrl() : null;
            if (TextUtils.isEmpty(resultUrl)) {
                setErrorMessage("empty_result", "the wipe brought no image");
                callback.onResult(false, context, null);
                return;
            }
            callback.onResult(true, context, CacheEntry2.get(CacheEntry2.cacheKeyOf(resultUrl)));
        }, error -> {
            setErrorMessage("wipe_error", String.valueOf(error.getMessage()));
            callback.onResult(false, context, null);
        });
    }
}
