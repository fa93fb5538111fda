/*
 * Default perspective-correction node. Each correct call either hands the whole job to
 * ImageJsApiHandler.correctPerspective, when the downgrade config is on and this instance allows
 * it, or screens the quad and runs PerspectiveCorrection itself. Inputs that need no work (too few
 * points, repeated neighbouring corners, a quad equal to the full image) come back as the same
 * bitmap. Both config switches are read once per process and cached in static fields.
 */
package app.result2;

import android.graphics.Bitmap;
import android.graphics.PointF;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.uc.sdk.cms.CMSService;
import com.alrivik.brivanix.alinnkit.image.ImageJsApiHandler;

import java.util.HashMap;

import io.reactivex.Single;

public class DefaultCorrectNode<Global> extends PaperCorrectNode<Global> {
    private static transient ISurgeon $surgeonFlag;
    /**
     * -1 until the first read, then 0 or 1 for the rest of the process; shared by all instances,
     * like downgradeFlag.
     */
    private static int correctOptFlag = -1;
    private static int downgradeFlag = -1;
    /**
     * Fixed at construction from the cached switch and passed to PerspectiveCorrection on every
     * run.
     */
    private final boolean optimized;
    /** False keeps this node off the downgrade path whatever the config says. */
    private boolean downgradeAllowed = true;

    public DefaultCorrectNode() {
        super("Correct");
        this.enabled = true;
        this.ratio = 0.0f;
        this.costs = new HashMap<>();
        this.optimized = canUseOptimized();
    }

    /** With false this node always runs the full correction, never the downgrade path. */
    public DefaultCorrectNode<Global> setDowngradeFlag(boolean allowed) {
        this.downgradeAllowed = allowed;
        return this;
    }

    /**
     * Reads the optimize config key once, treating only the string "1" as on and anything else,
     * including the default "0", as off; synchronized so the one-time read and the cache write
     * happen together.
     */
    private static synchronized boolean canUseOptimized() {
        if (InstrumentAPI.support($surgeonFlag, "2")) {
            return ((Boolean) $surgeonFlag.surgeon$dispatch("2", new Object[0])).booleanValue();
        }
        if (correctOptFlag == -1) {
            correctOptFlag = "1".equals(CMSService.getInstance().getParamConfig("walle_correct_opt", "0")) ? 1 : 0;
        }
        if (correctOptFlag == 1) {
            return true;
        }
        return false;
    }

    @Override
    public Single<Bitmap> correct(Bitmap bitmap, PointF[] points, String requestID) {
        if (InstrumentAPI.support($surgeonFlag, "4")) {
            return (Single) $surgeonFlag.surgeon$dispatch("4", new Object[]{this, bitmap, points, requestID});
        }
        // The screening below applies only when this branch is not taken; correctPerspective
        // receives the enabled flag, the ratio (0 here, since this class's setRatio stores
        // nothing) and the costs map, and only its first emission is kept.
        if (downgradeAllowed && canUseDowngrade()) {
            return ImageJsApiHandler.correctPerspective(points, bitmap, this.enabled, this.ratio, requestID, this.costs).firstOrError();
        }
        if (bitmap == null) {
            return Single.error(new Throwable("empty input image"));
        }
        // Fewer than four corners cannot form a quad, so the input is returned unchanged rather
        // than failing.
        if (points == null || points.length < 4) {
            return Single.just(bitmap);
        }
        // Two neighbouring points coincide: the quad is degenerate
        int i = 0;
        while (i < points.length) {
            // Wraps around, so with four points the pairs checked are 0-1, 1-2, 2-3 and 3-0.
            int next = (i + 1) % points.length;
            if (points[i].x == points[next].x && points[i].y == points[next].y) {
                return Single.just(bitmap);
            }
            i++;
        }
        // The quad covers the whole image, nothing to correct
        if (points[0].x == 0.0f && points[0].y == 0.0f && points[1].x == 1.0f && points[1].y == 0.0f && points[2].x == 1.0f && points[2].y == 1.0f) {
            if (points[3].x == 0.0f && points[3].y == 1.0f) {
                return Single.just(bitmap);
            }
        }
        // Nothing runs until subscription; the Single finishes only through the emitter
        // PerspectiveCorrection receives, along with the optimized flag and the costs map it may
        // fill.
        return Single.create(emitter -> PerspectiveCorrection.correct(emitter, bitmap, points, requestID, 0.0F, this.optimized, this.costs));
    }

    /**
     * Same one-time cached read as canUseOptimized, for the downgrade config key.
     */
    private static synchronized boolean canUseDowngrade() {
        if (InstrumentAPI.support($surgeonFlag, "3")) {
            return ((Boolean) $surgeonFlag.surgeon$dispatch("3", new Object[0])).booleanValue();
        }
        if (downgradeFlag == -1) {
            downgradeFlag = "1".equals(CMSService.getInstance().getParamConfig("walle_correct_downgrade", "0")) ? 1 : 0;
        }
        if (downgradeFlag == 1) {
            return true;
        }
        return false;
    }

    // The ratio is not used by this node
    @Override
    public PaperCorrectNode<Global> setRatio(float ratio) {
        if (InstrumentAPI.support($surgeonFlag, "1")) {
            return (PaperCorrectNode) $surgeonFlag.surgeon$dispatch("1", new Object[]{this, Float.valueOf(ratio)});
        }
        return this;
    }
}
