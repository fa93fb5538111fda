package app.audio.player2;

public interface TtsPlayerListener {
    /**
     * 准备就绪
     */
    void onReady();

    /**
     * 音频播放结束
     */
    void onFinish();

    /**
     * 播放状态发生变化
     *
     * @param playing 是否在播放
     */
    void onSpeakingChanged(boolean playing);

    /**
     * 设置发音人
     *
     * @param speaker 发音人
     */
    void onVoiceChanged(String speaker);

    /**
     * chapterNameIfFirstPage is meant to carry a chapter name only when page is the first page.
     */
    void onPageLoaded(int page, String chapterNameIfFirstPage);

    /**
     * Sentence index, begin offset, length, position and duration arrive together in one call.
     */
    void onProgressChanged(int sentence, int beginPos, int length, int position, int duration);

    /**
     * 出错了
     *
     * @param errorCode 错误码
     * @param msg       错误信息
     */
    void onError(int errorCode, String msg);

    void onLoading();

    void onPause();

    void onPlay();

    void onStop();

    void onRangeChanged(int start, int end);

    void onPositionChanged(int start, int end);
}
