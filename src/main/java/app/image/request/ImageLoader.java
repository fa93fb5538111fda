package app.image.request;

import androidx.annotation.Nullable;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.Executor;

import app.files.FileUtils;
import app.upload5.OssUploadHelper;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

/**
 * Uploads a local image file to the object store and gives the URL it can be read from.
 */
public final class ImageLoader {

    private ImageLoader() {
    }

    /**
     * Reads the file at {@code localPath} on {@code executor} and uploads its bytes under
     * {@code remoteName} (a random .jpg name when empty), with {@code extras} passed to the upload
     * log. Emits the uploaded file's URL once; a file that cannot be read ends with an IOException.
     */
    public static Observable<String> upload(String localPath, @Nullable Map<String, String> extras,
                                            Executor executor, @Nullable String remoteName) {
        return Observable.fromCallable(() -> {
                    byte[] bytes = FileUtils.readFileBytes(localPath);
                    if (bytes == null) {
                        throw new IOException("cannot read " + localPath);
                    }
                    return bytes;
                })
                .subscribeOn(Schedulers.from(executor))
                .flatMap(bytes -> OssUploadHelper.uploadBytesToOss(bytes, localPath, extras, remoteName, null, null))
                .map(pair -> pair.first != null ? pair.first : "");
    }
}
