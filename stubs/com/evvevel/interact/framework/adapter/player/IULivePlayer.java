// Stand-in for the live interaction SDK (framework.adapter.player): the player a live room drives
// (the app supplies it) and the listener the room hears its playback events through.
package com.evvevel.interact.framework.adapter.player;

import android.graphics.Rect;

public interface IULivePlayer {

    void addPlayerListener(IULivePlayerListener listener);

    void setUrl(String url);

    void preload();

    void play();

    void pause();

    void stop();

    void seek(int time);

    boolean isPlaying();

    int getDuration();

    float getPlayRate();

    void setPlayRate(float ratio);

    float[] getPlayRateRange();

    void setMute(boolean mute);

    void setBuffer(float min, float max);

    void setAdaptiveStreamEnable(boolean enable);

    void setAdaptiveStreamInfo(String info);

    void setPosition(Rect rect);

    void setShow(boolean show);

    void enterLittleWin();

    void exitLittleWin(boolean toFullScreen);

    void destroy();

    interface IULivePlayerListener {

        void onPrepare();

        void onStart();

        void onPause();

        void onComplete();

        void onError(int what, String extra);

        void onBuffering(int percent);

        void onBufferStart();

        void onBufferEnd();

        void onProgress(int position);

        void onEnterLittleWin();

        void onExitLittleWin();

        void onResumeFullScreen();
    }
}
