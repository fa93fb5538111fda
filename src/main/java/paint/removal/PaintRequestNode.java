/*
 * Turns the node's fixed settings into the one request that the rest of a paint chain receives. It
 * picks the picture paths, fails the chain when there are none, and otherwise fills a CropResult
 * with the payload, the action and the optional parameters. Only non-empty values become
 * parameters. Input from the context is not read.
 */
package paint.removal;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.feature.study.edit.task.process.IProcessNode;

import java.util.List;

import app.scan.model.CropResult;

/**
 * First node of a paint chain: builds the remote request of a removal, detection or check from
 * the picture (one path, or several for a multi-frame picture), the mask, the function, the
 * process and algorithm names and the size limit. A request without any picture fails the chain.
 */
public class PaintRequestNode extends IProcessNode<Object, CropResult, Object> {

    @Nullable
    private final String imagePath;
    @Nullable
    private final List<?> imagePaths;
    @Nullable
    private final String maskPath;
    @Nullable
    private final String function;
    @Nullable
    private final String processName;
    /**
     * A size limit in the request's units; zero or below means no limit is sent.
     */
    private final long maxLength;
    @Nullable
    private final String algorithm;
    @Nullable
    private final String polygon;

    public PaintRequestNode(String name, @Nullable String imagePath, @Nullable List<?> imagePaths, @Nullable String maskPath,
                            @Nullable String function, @Nullable String processName, long maxLength,
                            @Nullable String algorithm, @Nullable String polygon) {
        super(name);
        this.imagePath = imagePath;
        this.imagePaths = imagePaths;
        this.maskPath = maskPath;
        this.function = function;
        this.processName = processName;
        this.maxLength = maxLength;
        this.algorithm = algorithm;
        this.polygon = polygon;
    }

    @Override
    protected void processInner(@NonNull NodeContext<Object> context, Object input,
                                @NonNull ResultCallback<CropResult, Object> callback) {
        // A non-empty list wins over the single path, and its items are joined by their toString:
        // [a.jpg, b.jpg] becomes "a.jpg|b.jpg".
        String paths = imagePath;
        if (imagePaths != null && !imagePaths.isEmpty()) {
            paths = TextUtils.join("|", imagePaths);
        }
        // This catches both a null single path with no list and a list whose items all join to an
        // empty string.
        if (TextUtils.isEmpty(paths)) {
            // The error is recorded first, so the chain can read it when it gets the failed result
            // with no request.
            setErrorMessage("no_image", "the paint request has no image");
            callback.onResult(false, context, null);
            return;
        }
        CropResult request = new CropResult();
        request.setPayload(paths);
        // Without a process name, setAction is not called and the request keeps whatever action
        // CropResult starts with.
        if (!TextUtils.isEmpty(processName)) {
            request.setAction(processName);
        }
        // An absent algorithm, function, mask or polygon leaves its key out rather than sending an
        // empty value.
        put(request, "business", algorithm);
        put(request, "function", function);
        put(request, "mask", maskPath);
        put(request, "polygon", polygon);
        // For example, 2048 adds max_length=2048, while 0 adds nothing.
        if (maxLength > 0) {
            request.putParam("max_length", String.valueOf(maxLength));
        }
        callback.onResult(true, context, request);
    }

    /**
     * The shared rule for the optional string parameters: null and "" are both skipped.
     */
    private static void put(CropResult request, String key, @Nullable String value) {
        if (!TextUtils.isEmpty(value)) {
            request.putParam(key, value);
        }
    }
}
