package crop.jsapi;

import android.graphics.Bitmap;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.alrivik.brivanix.cache.CacheEntry2;
import com.alrivik.feature.study.edit.task.PaperNodeTask;
import com.alrivik.feature.study.edit.task.process.AlgorithmNode;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.edit.task.process.ProcessChain;
import com.alrivik.feature.study.main.camera.BitmapFactoryUtils;
import com.alrivik.feature.study.main.resultpage.WebResultJsEventHelper;

import java.util.ArrayList;
import java.util.List;

import algorithm.AlgorithmResult2;
import app.cloud.request.ErrorHandlingNode;
import app.ocr.process.CropRectApplyNode;
import app.ocr.process.OcrRecognizeFilterNode;
import app.scan.model.BitmapHolder;
import app.scan.model.CropQuad;

/**
 * Builds the photo tasks of the JS api: a chain that yields a cached picture (a shot or a picked
 * photo) goes on through decoding, the clip step, correction and recognition to the web result
 * page, whose result source is the task.
 */
public final class BackClickListener {

    private BackClickListener() {
    }

    /** The start of a chain that hands on the given picture. */
    public static ProcessChain buildInput(CacheEntry2 entry) {
        return ProcessChain.of(new IProcessNode("JsPhotoInput") {
            @Override
            protected void processInner(@NonNull NodeContext context, Object data, @NonNull ResultCallback callback) {
                callback.onResult(entry != null, context, entry);
            }
        });
    }

    /**
     * The picture the chain yields is decoded (its bitmap, else its file) and taken whole as the
     * crop quad; clipEnabled chooses the request's clip step or none (ClipModeSelector).
     */
    public static PaperNodeTask createTask(WebResultJsEventHelper helper, ProcessChain chain, DetectRequestBuilder request,
                                           String from, AlgorithmResult2 task, boolean clipEnabled) {
        List<AlgorithmResult2> tasks = new ArrayList<>();
        tasks.add(task);
        helper.setResultSource(new TaskListSupplier(null, tasks));
        chain.then(new IProcessNode("JsPhotoDecode") {
                    @Override
                    protected void processInner(@NonNull NodeContext context, Object data, @NonNull ResultCallback callback) {
                        CacheEntry2 item = (CacheEntry2) data;
                        Bitmap bitmap = item.getBitmap();
                        if (bitmap == null) {
                            String path = item.getFilePath() != null ? item.getFilePath() : item.getPath();
                            bitmap = BitmapFactoryUtils.loadBitmap(path, -1);
                        }
                        if (bitmap == null) {
                            setErrorMessage("decode_fail");
                            callback.onResult(false, context, null);
                            return;
                        }
                        callback.onResult(true, context, new Pair<>(new CropQuad(), new BitmapHolder(bitmap)));
                    }
                })
                .thenChain(new ClipModeSelector(clipEnabled, request))
                .then(new CropRectApplyNode())
                .then(new AlgorithmNode<>("algorithm", false))
                .then(new OcrRecognizeFilterNode().setRecognizeType(from))
                .then(new ErrorHandlingNode<>().setErrorEnable(true))
                .thenChain(new ResultCacheSelector(request, false, helper));
        return new PaperNodeTask(chain).setTag(from).setPaperId(request.getTag());
    }

    /** The clip step when the user did not clip: the picture and its quad go on unchanged. */
    public static class SkipClipNode extends IProcessNode {
        public SkipClipNode(String name) {
            super(name);
        }

        @Override
        protected void processInner(@NonNull NodeContext context, Object input, @NonNull ResultCallback callback) {
            callback.onResult(true, context, input);
        }
    }
}
