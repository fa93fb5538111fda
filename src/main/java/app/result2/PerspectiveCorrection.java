package app.result2;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.SystemClock;

import com.alrivik.brivanix.alinnkit.image.ImageJsApiHandler;

import java.util.Map;

import io.reactivex.SingleEmitter;

/**
 * Runs the perspective correction of a bitmap to the quad given by four points and hands the
 * corrected bitmap (or the error) to the emitter. The time it took goes into the costs under
 * "correct_cost", and whether the optimized correction was asked for under "correct_opt".
 */
final class PerspectiveCorrection {

    private PerspectiveCorrection() {
    }

    static void correct(SingleEmitter<Bitmap> emitter, Bitmap bitmap, PointF[] points, String requestId,
                        float ratio, boolean optimized, Map<String, String> costs) {
        final long start = SystemClock.uptimeMillis();
        ImageJsApiHandler.correctPerspective(points, bitmap, false, ratio, requestId, costs)
                .firstOrError()
                .subscribe(result -> {
                    if (costs != null) {
                        costs.put("correct_cost", String.valueOf(SystemClock.uptimeMillis() - start));
                        costs.put("correct_opt", optimized ? "1" : "0");
                    }
                    emitter.onSuccess(result);
                }, emitter::tryOnError);
    }
}
