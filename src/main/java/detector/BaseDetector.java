/*
 * Routes detector data two ways: callbacks registered through feedInput are held by a
 * WelleVex2WidgetManager, and detect passes input maps to it, while notifyResult hands output maps
 * to a DetectorFrame that the detector holds only weakly. Each method first asks InstrumentAPI
 * whether $surgeonFlag supports that method's own key. If it does, the call and its arguments go
 * to surgeon$dispatch and the local body is skipped.
 */
package detector;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.skcamera.analysis.BaseCMDetector;
import com.alrivik.feature.study.main.detector.ClassifyResultCallback;
import com.alrivik.feature.study.main.detector.DetectorFrame;
import com.alrivik.feature.study.main.detector.qsdetector.WelleVex2WidgetManager;
import com.alrivik.feature.study.main.detector.render.PreviewRenderTarget;

import java.lang.ref.WeakReference;
import java.util.Map;

public abstract class BaseDetector extends BaseCMDetector {

    private static transient ISurgeon $surgeonFlag;

    public static final String TAG = "CM_DET";

    /**
     * Owns the registered callbacks for the detector's lifetime: feedInput adds, feedOutput
     * removes, and detect forwards each input map through its dispatch.
     */
    private final WelleVex2WidgetManager mCallback = new WelleVex2WidgetManager();

    /**
     * Held weakly, so the detector does not keep the frame alive; once it is collected, results
     * are dropped without notice.
     */
    private WeakReference<DetectorFrame> mFrameCallback;
    private WeakReference<PreviewRenderTarget> mRenderRef;


    protected BaseDetector(@NonNull String name) {
        super(name);
    }

    public void feedInput(ClassifyResultCallback callback) {
        ISurgeon surgeon = $surgeonFlag;
        // A supported key diverts the whole call, with this as the first argument, and nothing
        // below runs.
        if (InstrumentAPI.support(surgeon, "4")) {
            surgeon.surgeon$dispatch("4", new Object[]{this, callback});
            return;
        }
        mCallback.addCallback(callback);
    }

    protected void notifyResult(Map<String, Object> output) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this, output});
            return;
        }
        // Exceptions from the frame are swallowed. If onFrame throws, the output is not cleared.
        try {
            // A null field and a cleared reference both leave frame null, so onFrame is skipped
            // but the map is still cleared.
            DetectorFrame frame = mFrameCallback != null ? mFrameCallback.get() : null;
            if (frame != null) {
                frame.onFrame(output);
            }
            // The caller's map is emptied after delivery, even with no frame, so onFrame must
            // copy anything it keeps.
            if (output != null) {
                output.clear();
            }
        } catch (Exception e) {
            // errors are ignored
        }
    }

    protected void detect(Map<String, Object> input) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, input});
            return;
        }
        try {
            // Any exception from the callbacks is swallowed, so detect never throws to its caller
            // from here.
            mCallback.dispatch(input);
        } catch (Exception e) {
            // errors are ignored
        }
    }

    public void feedOutput(ClassifyResultCallback callback) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            surgeon.surgeon$dispatch("5", new Object[]{this, callback});
            return;
        }
        mCallback.removeCallback(callback);
    }

    public void setFrameCallback(@Nullable DetectorFrame callback) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            surgeon.surgeon$dispatch("6", new Object[]{this, callback});
            return;
        }
        // Null detaches the frame; otherwise the caller must keep its own strong reference, or
        // delivery stops once the collector clears it.
        if (callback == null) {
            mFrameCallback = null;
        } else {
            mFrameCallback = new WeakReference<>(callback);
        }
    }

    public void setRenderRef(@Nullable WeakReference<PreviewRenderTarget> ref) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "7")) {
            surgeon.surgeon$dispatch("7", new Object[]{this, ref});
            return;
        }
        mRenderRef = ref;
    }

}
