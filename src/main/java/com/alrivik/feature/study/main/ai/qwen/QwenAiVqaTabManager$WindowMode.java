/*
 * Declares two window modes, CaptureMore and Normal, with no data or behaviour.
 */
package com.alrivik.feature.study.main.ai.qwen;

public enum QwenAiVqaTabManager$WindowMode {
    CaptureMore,
    Normal
}
