/*
 * Callbacks that ReaderEventDispatcher delivers for reader destruction, window attach and detach,
 * and auto-turn pause and resume.
 */
package app.reader2;

public interface ReaderEventListener extends Prioritized {

    /** 宿主阅读控制器销毁 */
    void onReaderDestroy();

    /** 阅读页加入到窗口 */
    void onAttachedToWindow();

    /** 阅读页从窗口中移除 */
    void onDetachedFromWindow();

    void onResumeAutoTurn();

    void onPauseAutoTurn();
}
