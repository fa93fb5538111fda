/*
 * Base for nodes that straighten a page from its detected corners. processInner takes a CropQuad
 * and BitmapHolder pair, converts the corners to PointF and runs an RxJava chain:
 * CorrectResultMapper calls the subclass's correct, CorrectErrorConsumer marks the error, and
 * CorrectSuccessConsumer or CorrectFailureConsumer reports the outcome.
 */
package app.result2;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.brivanix.alinnkit.image.ImageJsApiHandler;

import java.util.Map;

import app.scan.model.BitmapHolder;
import app.scan.model.CropQuad;
import io.reactivex.Single;

public abstract class PaperCorrectNode<Global> extends IProcessNode {
    private static transient ISurgeon $surgeonFlag;
    /**
     * Filled by correct implementations; a "cost" entry becomes the python_tm stat on success.
     * Null unless a subclass creates it.
     */
    protected Map<String, String> costs;
    protected boolean enabled;
    protected float ratio;

    public abstract Single<Bitmap> correct(Bitmap bitmap, PointF[] pointFArr, String str);

    public PaperCorrectNode(String tag) {
        super(tag);
    }

    @Deprecated
    public PaperCorrectNode<Global> setEnabled(boolean enable) {
        if (InstrumentAPI.support($surgeonFlag, "1")) {
            return (PaperCorrectNode) $surgeonFlag.surgeon$dispatch("1", new Object[]{this, Boolean.valueOf(enable)});
        }
        this.enabled = enable;
        return this;
    }

    public PaperCorrectNode<Global> setRatio(float ratio) {
        if (InstrumentAPI.support($surgeonFlag, "2")) {
            return (PaperCorrectNode) $surgeonFlag.surgeon$dispatch("2", new Object[]{this, Float.valueOf(ratio)});
        }
        this.ratio = ratio;
        return this;
    }

    @Override
    protected void processInner(@NonNull NodeContext nodeContext, Object processData, @NonNull ResultCallback resultCallback) {
        Pair<CropQuad, BitmapHolder> data = (Pair) processData;
        if (InstrumentAPI.support($surgeonFlag, "3")) {
            $surgeonFlag.surgeon$dispatch("3", new Object[]{this, nodeContext, data, resultCallback});
            return;
        }
        // No scheduler is set, so the chain runs on whichever thread the correct Single emits on.
        long t1 = System.currentTimeMillis();
        Single.just(new Pair<>(((BitmapHolder) data.second).getBitmap(), ImageJsApiHandler.floatsToPointFs(((CropQuad) data.first).getCorners())))
                .flatMap(new CorrectResultMapper(this, nodeContext))
                .doOnError(new CorrectErrorConsumer(this)).subscribe(new CorrectSuccessConsumer(this, t1, nodeContext, resultCallback), new CorrectFailureConsumer(resultCallback, nodeContext));
    }

    public static void propagateError(PaperCorrectNode node, Throwable result) {
        // An earlier, more specific message is kept; only an unset one gets the default.
        if (node.mErrorMessage == null) {
            node.mErrorMessage = "image correct error";
        }
        // Throwables that are not Exceptions are wrapped; a throw from this doOnError hook makes
        // RxJava send a CompositeException holding the original downstream, so the failure
        // consumer still reports false.
        throw sneakyThrow(result instanceof Exception ? (Exception) result : new Exception(result));
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so a checked exception leaves without a throws clause; the
        // RuntimeException return type only lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
