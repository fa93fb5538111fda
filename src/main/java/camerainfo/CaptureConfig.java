package camerainfo;

import android.content.Context;
import android.util.Size;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.concurrent.Executor;

import camera.provider.CameraSelectorConfig;
import gs.FrameListener;

/**
 * What a camera controller binds for one camera: the camera chosen by the selector, the preview
 * size, the size and JPEG quality of the pictures, the HDR mode, and the frame analysis (its
 * size, frame listener and executor) when a detector is attached.
 */
public final class CaptureConfig {

    @NonNull
    private final Context context;
    @NonNull
    private final CameraSelectorConfig selector;
    @Nullable
    private final Size previewSize;
    @Nullable
    private final Size targetSize;
    private final int hdrMode;
    private final int jpegQuality;
    @Nullable
    private final Size captureSize;
    private final float captureRatio;
    @Nullable
    private final Size analysisSize;
    @Nullable
    private final FrameListener analyzer;
    @Nullable
    private final Executor analysisExecutor;

    private CaptureConfig(Builder builder) {
        this.context = builder.context;
        this.selector = builder.selector;
        this.previewSize = builder.previewSize;
        this.targetSize = builder.targetSize;
        this.hdrMode = builder.hdrMode;
        this.jpegQuality = builder.jpegQuality;
        this.captureSize = builder.captureSize;
        this.captureRatio = builder.captureRatio;
        this.analysisSize = builder.analysisSize;
        this.analyzer = builder.analyzer;
        this.analysisExecutor = builder.analysisExecutor;
    }

    @NonNull
    public Context getContext() {
        return context;
    }

    @NonNull
    public CameraSelectorConfig getSelector() {
        return selector;
    }

    @Nullable
    public Size getPreviewSize() {
        return previewSize;
    }

    @Nullable
    public Size getTargetSize() {
        return targetSize;
    }

    public int getHdrMode() {
        return hdrMode;
    }

    /** The JPEG quality of the pictures; 0 leaves the camera's own. */
    public int getJpegQuality() {
        return jpegQuality;
    }

    @Nullable
    public Size getCaptureSize() {
        return captureSize;
    }

    /** The long side over the short side of the pictures; 0 when not set. */
    public float getCaptureRatio() {
        return captureRatio;
    }

    /** The size of the analysed frames. */
    @Nullable
    public Size getAnalysisSize() {
        return analysisSize;
    }

    /** The listener that hears each analysed frame; null when no detector is attached. */
    @Nullable
    public FrameListener getAnalyzer() {
        return analyzer;
    }

    @Nullable
    public Executor getAnalysisExecutor() {
        return analysisExecutor;
    }

    public static final class Builder {

        @NonNull
        private final Context context;
        @NonNull
        private final CameraSelectorConfig selector;
        @Nullable
        private final Size previewSize;
        @Nullable
        private Size targetSize;
        private int hdrMode;
        private int jpegQuality;
        @Nullable
        private Size captureSize;
        private float captureRatio;
        @Nullable
        private Size analysisSize;
        @Nullable
        private FrameListener analyzer;
        @Nullable
        private Executor analysisExecutor;

        public Builder(@NonNull Context context, @NonNull CameraSelectorConfig selector, @Nullable Size previewSize) {
            this.context = context;
            this.selector = selector;
            this.previewSize = previewSize;
        }

        public Builder setTargetSize(@Nullable Size targetSize) {
            this.targetSize = targetSize;
            return this;
        }

        public Builder setHdrMode(int hdrMode) {
            this.hdrMode = hdrMode;
            return this;
        }

        public Builder setJpegQuality(int jpegQuality) {
            this.jpegQuality = jpegQuality;
            return this;
        }

        public Builder setCaptureSize(@Nullable Size captureSize) {
            this.captureSize = captureSize;
            return this;
        }

        public Builder setCaptureRatio(float captureRatio) {
            this.captureRatio = captureRatio;
            return this;
        }

        /** Attaches frame analysis at the given resolution: each frame goes to the listener on the executor. */
        public Builder setAnalysis(@Nullable Size resolution, @Nullable FrameListener analyzer, @Nullable Executor executor) {
            this.analyzer = analyzer;
            this.analysisExecutor = executor;
            this.analysisSize = resolution;
            return this;
        }

        public Builder setAnalysisSize(@Nullable Size analysisSize) {
            this.analysisSize = analysisSize;
            return this;
        }

        @NonNull
        public CaptureConfig build() {
            return new CaptureConfig(this);
        }
    }
}
