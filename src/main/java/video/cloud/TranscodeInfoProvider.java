/*
 * Source of a TranscodeInfo; getTranscodeInfo is declared never to return null.
 */
package video.cloud;

import org.jetbrains.annotations.NotNull;

/**
 * 转码信息提供器。
 */
public interface TranscodeInfoProvider {
    @NotNull
    TranscodeInfo getTranscodeInfo();
}
