/*
 * Every action returns a new LiveData that is set to loading at once and then to success or error.
 * Slow work, such as decoding a uri or saving to the album, runs on a ThreadManager worker and
 * reports with postValue; early failures use setValue on the calling thread. loadSnapshot produces
 * the SnapshotResult that saveToLocal and shareImage take, so a caller loads first and then acts
 * on that result.
 */
package snapshot;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.alrivik.feature.share.sharepreview.data.JsSnapshotShareParam;
import com.alrivik.feature.share.sharepreview.data.Resource;
import com.alrivik.feature.share.snapshot.ShareSnapshot;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.thread.ThreadManager;
import com.ucweb.share.inter.ShareSourceType;

import java.io.InputStream;

import app.filetype.FileHashUtils;
import app.share6.ShareParams;
import appcontext.AppContextHolder;
import messaging.MessageBus;

/**
 * Makes the picture of a share preview and acts on it. The picture is the web view's snapshot,
 * or the image at the param's uri for an image preview; it can be saved to the album or shared as
 * an image with the param's share params.
 */
public class SnapshotRepository {

    /** A finished preview picture and the request it was made for. */
    public static class SnapshotResult {
        public Bitmap bitmap;
        public JsSnapshotShareParam shareParam;

        public SnapshotResult(Bitmap bitmap, JsSnapshotShareParam shareParam) {
            this.bitmap = bitmap;
            this.shareParam = shareParam;
        }
    }

    public LiveData<Resource<SnapshotResult>> loadSnapshot(JsSnapshotShareParam param, WebViewWrapper webViewWrapper) {
        final MutableLiveData<Resource<SnapshotResult>> liveData = new MutableLiveData<>();
        // Loading is set before any check, so an early error replaces it within the same call.
        liveData.setValue(Resource.loading());
        if (param == null) {
            liveData.setValue(Resource.error("no share param"));
            return liveData;
        }
        // An image preview decodes the param's uri and never uses the web view, so a null or
        // destroyed web view does not matter here.
        if (param.previewType == JsSnapshotShareParam.PREVIEW_TYPE.IMAGE_URI) {
            final Uri uri = param.imageUri;
            ThreadManager.execute(() -> {
                Bitmap bitmap = decodeUri(uri);
                // decodeUri gives null for a missing uri, a missing context, an unreadable stream
                // or an out-of-memory decode, and each of these ends as the decode error.
                liveData.postValue(bitmap != null ? Resource.success(new SnapshotResult(bitmap, param))
                        : Resource.error("decode image failed"));
            });
            return liveData;
        }
        // Any other preview type needs a live web view to capture from.
        if (webViewWrapper == null || webViewWrapper.isDestroyed()) {
            liveData.setValue(Resource.error("no web view"));
            return liveData;
        }
        // postValue lets the capture callback deliver from any thread; a null bitmap is reported
        // as a failed capture.
        webViewWrapper.captureSnapshot(Bitmap.Config.ARGB_8888, bitmap -> liveData.postValue(bitmap != null
                ? Resource.success(new SnapshotResult(bitmap, param))
                : Resource.error("capture failed")));
        return liveData;
    }

    /** Saves the picture into the photo album; the data of success is the picture. */
    public LiveData<Resource<Bitmap>> saveToLocal(SnapshotResult result) {
        final MutableLiveData<Resource<Bitmap>> liveData = new MutableLiveData<>();
        liveData.setValue(Resource.loading());
        // A null result hands a null bitmap to saveToAlbum, and only its boolean answer decides
        // between success and error.
        final Bitmap bitmap = result != null ? result.bitmap : null;
        ThreadManager.execute(() -> liveData.postValue(ShareSnapshot.saveToAlbum(bitmap)
                ? Resource.success(bitmap) : Resource.error("save failed")));
        return liveData;
    }

    /** Writes the picture to a file and shares it as an image; the data of success is its path. */
    public LiveData<Resource<String>> shareImage(SnapshotResult result) {
        final MutableLiveData<Resource<String>> liveData = new MutableLiveData<>();
        liveData.setValue(Resource.loading());
        if (result == null || result.bitmap == null) {
            liveData.setValue(Resource.error("no picture"));
            return liveData;
        }
        final JsSnapshotShareParam param = result.shareParam;
        ShareSnapshot.saveToFile(result.bitmap, path -> {
            // An empty path, or a path with no file behind it, counts as a failed write.
            if (TextUtils.isEmpty(path) || !FileHashUtils.fileExists(path)) {
                liveData.setValue(Resource.error("write failed"));
                return;
            }
            // Without share params from the request, a fresh image share is built. In both cases
            // the image and icon point to the written file and the type is set to image, which
            // changes the request's own ShareParams object.
            ShareParams shareParams = param != null ? param.shareParam : null;
            if (shareParams == null) {
                shareParams = new ShareParams.Builder().setSourceType(ShareSourceType.IMAGE).build();
            }
            shareParams.imageUrl = path;
            shareParams.iconUrl = path;
            shareParams.sourceType = ShareSourceType.IMAGE;
            // The share goes to whatever handles MSG_SHARE on the message bus, so success means
            // the request was sent.
            MessageBus.getInstance().sendMessage(MessageDef.MSG_SHARE, 0, 0, shareParams);
            liveData.setValue(Resource.success(path));
        });
        return liveData;
    }

    /**
     * Every failure path returns null instead of throwing, so the caller only checks for null.
     */
    private static Bitmap decodeUri(Uri uri) {
        if (uri == null) {
            return null;
        }
        Context context = AppContextHolder.getContext();
        if (context == null) {
            return null;
        }
        // The stream is closed by try-with-resources, and catching OutOfMemoryError turns an image
        // too large to decode into a null result.
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return in != null ? BitmapFactory.decodeStream(in) : null;
        } catch (Exception | OutOfMemoryError e) {
            return null;
        }
    }
}
