package com.norveza.platform.offline;

import com.norveza.android.reader.bean.ChapterInfo;

public interface TtsPlayerListeners {

    /**
     * Receives chapter, loading and preparation updates from the provider.
     */
    public interface PlayerListener {
        void onChapterChanged(int current, ChapterInfo chapter);

        void onSentencesReset();

        void setLoading(boolean loading);

        float getChapterProgress();

        void onPrepare();
    }

}
