/*
 * Callbacks a player reports through: lifecycle steps (init, prepared, loading, play, pause, stop,
 * complete), errors and warnings each with a code and message, the current text, reading and
 * buffer progress, and seeks.
 */
package app.audio.player;

public interface PlayerListener {
    /**
     * 播放开始
     */
    void onPlay();

    /**
     * 播放暂停
     */
    void onPause();

    void onComplete();

    /**
     * 发生错误
     */
    void onError(int errorCode, String message);

    void onWarning(int warningCode, String message);

    void onTextChange(String text);

    void onProgressUpdate(int position, int start, int end, int offset, int length);

    void onBufferProgress(int progress, int total);

    void onSeek(int position, int duration);

    void onInit();

    void onPrepared(boolean currentPlayerUseOnlineSpeaker);

    /**
     * 加载中
     */
    void onLoading();

    /**
     * 播放停止
     */
    void onStop();
}
