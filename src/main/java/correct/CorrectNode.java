/*
 * Runs as one node of an edit process chain: it takes a bitmap with its corner points and reports
 * either a bitmap or a failure to the chain's callback. setRatio and setCorrection return the
 * node, so it is configured by chaining calls before it runs.
 */
package correct;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.brivanix.alinnkit.image.ImageJsApiHandler;

import java.util.HashMap;

/**
 * Corrects the perspective of a (bitmap, crop corners) input with the image js api's corrector,
 * at the set width/height ratio. With correction off the bitmap passes on unchanged.
 */
public class CorrectNode<Global> extends IProcessNode<Pair<Bitmap, PointF[]>, Bitmap, Global> {

    /**
     * 0 until setRatio is called; passed to the corrector as is.
     */
    private float ratio;
    private boolean correction = true;
    /**
     * One map, handed to every correction call this node makes.
     */
    private final HashMap<String, String> costs = new HashMap<>();

    public CorrectNode() {
        super("Correct");
    }

    public CorrectNode<Global> setRatio(float ratio) {
        this.ratio = ratio;
        return this;
    }

    public CorrectNode<Global> setCorrection(boolean correction) {
        this.correction = correction;
        return this;
    }

    @Override
    protected void processInner(@NonNull NodeContext<Global> context, Pair<Bitmap, PointF[]> input,
                                @NonNull ResultCallback<Bitmap, Global> callback) {
        if (!correction) {
            // The corner points are ignored on this path.
            callback.onResult(true, context, input.first);
            return;
        }
        ImageJsApiHandler.correctPerspective(input.second, input.first, false, ratio, getNodeName(), costs)
                .subscribe(bitmap -> callback.onResult(true, context, bitmap), error -> {
                    // On error the node's message is set first, then the callback gets a failure
                    // with a null bitmap.
                    setErrorMessage("image correct error");
                    callback.onResult(false, context, null);
                });
    }
}
