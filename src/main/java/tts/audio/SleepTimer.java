/*
 * Tracks whether a countdown is running and which number of minutes was chosen.
 */
package tts.audio;

import android.os.CountDownTimer;

/**
 * 定时器
 */
public class SleepTimer {

    /**
     * 是否正在倒计时
     */
    private boolean running = false;

    /**
     * 正在播放的时长选择
     */
    private int selectedMinutes = -1;

    private CountDownTimer countDownTimer;

    public int getSelectedMinutes() {
        return selectedMinutes;
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * 取消定时器
     */
    public void cancel() {
        running = false;
        if (countDownTimer != null) {
            countDownTimer.cancel();
            // Passes selectedMinutes on as the free listening time. The default -1 and a disabled
            // config both turn that save into a no-op, and nothing is saved when no timer exists.
            AudioPlayConfig.getInstance().saveFreeAudioTime(selectedMinutes);
        }
        countDownTimer = null;
    }
}
