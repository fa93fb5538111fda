package com.bririlin.skcamera.analysis;

import androidx.annotation.NonNull;

import iq.EmbedEvent;

/**
 * @description 检测器接口
 * <p>
 */

public interface CMDetector {
    /**
     * DetectorPipeline calls this only while RUNNING, sharing one modelInput among detectors per
     * frame.
     */
    void analyze(@NonNull EmbedEvent event, ModelInput modelInput);

    enum State {
        INIT,
        RUNNING,
        UNINITIALIZED
    }


    /**
     * 获取CMDetector工作状态
     *
     * @return RUNNING or NOT
     */
    State getState();

}
