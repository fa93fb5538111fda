/*
 * Contract through which an audio player reports chapter changes, playing state, control
 * enablement, current and total time text, and a clickable flag.
 */
package com.norveza.platform.audio;

import com.norveza.android.reader.bean.ChapterInfo;

/**
 * 有声播放器状态回调
 */
public interface AudioPlayerCallback {

    /**
     * 章节切换回调
     *
     * @param info 当前章节信息
     */
    void onChapterChanged(ChapterInfo info);

    void setPlaying(boolean playing);

    void setControlsEnabled(boolean enabled, boolean force);

    void setTimeText(String current, String total);

    void setRelateConvertClickable(boolean clickable);
}
