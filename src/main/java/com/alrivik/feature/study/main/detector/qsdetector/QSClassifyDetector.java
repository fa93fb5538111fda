package com.alrivik.feature.study.main.detector.qsdetector;

import androidx.annotation.Nullable;

import com.bririlin.qstream.jni.QSFrameProcessCallback;
import com.bririlin.qstream.jni.QStreamFrame;

import java.util.Map;

/**
 * Tells what the camera looks at (text, a face, a QR code ...): the engine's "classify" answer is
 * put under "classify" as a {@link Classify}.
 */
public class QSClassifyDetector extends QSDetector {

    public static final String NAME = "qs_classify";
    public static final String KEY_CLASSIFY = "classify";

    /** The kinds of scene the classifier knows, by the name the engine answers with. */
    public enum Classify {
        TEXT("text"),
        FACE("face"),
        QR_CODE("has_qr_code"),
        OTHER("other");

        private final String name;

        Classify(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        /** The kind of an engine answer; OTHER for an unknown one, null for none. */
        @Nullable
        public static Classify fromName(@Nullable String name) {
            if (name == null) {
                return null;
            }
            for (Classify classify : values()) {
                if (classify.name.equalsIgnoreCase(name)) {
                    return classify;
                }
            }
            return OTHER;
        }
    }

    public QSClassifyDetector() {
        super(NAME);
    }

    @Override
    public boolean isReady() {
        return com.alrivik.feature.wama.WamaEngine.getInstance().moduleReady(NAME);
    }

    @Override
    public void onStreamFrame(QStreamFrame frame, QSFrameProcessCallback callback) {
        runAlgo(frame, callback, null);
    }

    @Override
    protected void onAlgoResult(Map<String, Object> result) {
        Object value = result.get(KEY_CLASSIFY);
        if (!(value instanceof Classify)) {
            result.put(KEY_CLASSIFY, Classify.fromName(value == null ? null : String.valueOf(value)));
        }
        notifyResult(result);
    }
}
