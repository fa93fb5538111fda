/*
 * Stand-in for the LLVO media SDK's video transcoder (a native transcoding engine), which no
 * public registry serves. The stand-in holds the settings it is given but has no engine: start
 * reports a failure to the listener at once, so a caller's run ends instead of waiting for output.
 */
package com.llvo.media.transcode;

import android.content.Context;

import com.llvo.media.constant.LLVOBusinessType;

public class LLVOMediaTranscoder {

    /** The code start reports: no transcoding engine is present. */
    public static final int ERROR_NO_ENGINE = -1;

    private final Context context;
    private LLVOTranscoderListener listener;
    private String inputPath;
    private String outputPath;
    private LLVOBusinessType businessType;
    private LLVOTranscoderSetting.OutputSizeLevel outputSizeLevel;
    private LLVOTranscoderSetting.QualityLevel qualityLevel;
    private int outputMaxFrameRate;

    public LLVOMediaTranscoder(Context context) {
        this.context = context;
    }

    public void setLLVOTranscoderListener(LLVOTranscoderListener listener) {
        this.listener = listener;
    }

    public void setInputPath(String inputPath) {
        this.inputPath = inputPath;
    }

    public void setOutputPath(String outputPath) {
        this.outputPath = outputPath;
    }

    public void setBusinessType(LLVOBusinessType businessType) {
        this.businessType = businessType;
    }

    public void setOutputSizeLevel(LLVOTranscoderSetting.OutputSizeLevel level) {
        this.outputSizeLevel = level;
    }

    public void setQualityLevel(LLVOTranscoderSetting.QualityLevel level) {
        this.qualityLevel = level;
    }

    public void setOutputMaxFrameRate(int frameRate) {
        this.outputMaxFrameRate = frameRate;
    }

    public void start() {
        LLVOTranscoderListener l = listener;
        if (l != null) {
            l.onError(ERROR_NO_ENGINE);
        }
    }

    /** Stops a run; with no engine no run is ever going, so there is nothing to stop. */
    public void stop() {
        // No engine: start never leaves a run going.
    }
}
