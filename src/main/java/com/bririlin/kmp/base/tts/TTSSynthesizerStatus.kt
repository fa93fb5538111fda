/*
 * States a speech synthesizer passes through.
 */
package com.bririlin.kmp.base.tts

/**
 * 语音合成器状态
 */
enum class TTSSynthesizerStatus {

    /**
     * 空闲状态，准备就绪
     */
    IDLE,

    /**
     * 语音合成中
     */
    SYNTHESIZING,

    ERROR,

    /**
     * 完成状态
     */
    COMPLETE;

    /**
     * True only for SYNTHESIZING; ERROR and COMPLETE give false.
     */
    val isSynthesizing: Boolean
        get() = this == SYNTHESIZING
}
