/*
 * Adapts the cloud drive floating audio page to the IAudioPlayerController interface by forwarding
 * notifications, show, hide and destroy requests to one CloudDriveAudioFloatPagePresenter built
 * from the window environment's activity and window manager. Playback requests and onMessage do
 * nothing here, so audio reaches the page only through show and update messages. Destruction
 * notifies AudioFlutterHandler before the presenter tears the page down.
 */
package com.alrivik.feature.audio.player.controller.floatpage;

import android.os.Message;

import com.alrivik.feature.audio.engine.AudioPlayBean;
import com.alrivik.feature.audio.player.controller.IAudioPlayerController;
import com.alrivik.feature.audio.player.flutterchannel.AudioFlutterHandler;
import com.alrivik.feature.audio.tts.AudioPlayerParams;
import com.alrivik.ui.base.environment.WindowEnvironment;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.msg.NotificationDef;

import java.util.List;

import messaging.MessageBus;

public class CloudDriveAudioPlayerControllerImp implements IAudioPlayerController {

    private final CloudDriveAudioFloatPagePresenter mFloatPagePresenter;

    public CloudDriveAudioPlayerControllerImp(WindowEnvironment environment) {
        mFloatPagePresenter = new CloudDriveAudioFloatPagePresenter(environment.getActivity(), environment.getWindowManager());
    }

    @Override
    public void onNotification(int type, Message message) {
        if (type == NotificationDef.N_THEME_CHANGE) {
            if (mFloatPagePresenter != null) {
                mFloatPagePresenter.onThemeChanged();
            }
        } else if (type == NotificationDef.ACCOUNT_LOGOUT_SUCCESS){
            // Logout hides the page through the message bus rather than calling the presenter
            // directly, sending MSG_AUDIO_HIDE_FLOAT_PAGE with arguments 1 and 0 and Boolean.TRUE
            // as its object.
            MessageBus.getInstance().sendMessage(MessageDef.MSG_AUDIO_HIDE_FLOAT_PAGE, 1, 0, Boolean.TRUE);
        } else if (type == NotificationDef.N_ON_VIDEO_PLAYER_START) {
            // The whole notification message goes to the presenter, which reads its contents
            // itself.
            mFloatPagePresenter.onVideoStarted(message);
        }
    }

    @Override
    public void onMessage(int type, Message message) {
    }

    @Override
    public void playAudio(List<AudioPlayBean> list, AudioPlayerParams params) {
    }

    @Override
    public void addAudioPlayBeans(List<AudioPlayBean> list) {
    }

    @Override
    public void destroyPlayerController() {
        // Both the handler instance and its Notifier are told about the destruction before the
        // presenter destroys the page.
        AudioFlutterHandler.getInstance().onFloatPageDestroy();
        AudioFlutterHandler.Notifier.onFloatPageDestroy();
        mFloatPagePresenter.destroyFloatPage();
    }

    @Override
    public void hidePlayerController() {
        mFloatPagePresenter.hideFloatPage();
    }

    @Override
    public void showPlayerController(Message message) {
        Object obj = message.obj;
        // The payload must be an Object array of exactly three elements, such as {true, 12.5,
        // false}; anything else is ignored, and a null or mistyped element makes the unboxing
        // casts throw.
        if (obj instanceof Object[] && 3 == ((Object[]) obj).length) {
            Object[] objects = (Object[]) obj;
            boolean display = (boolean) objects[0];
            double duration = (double) objects[1];
            boolean end = (boolean) objects[2];
            // A show message shows the page with the duration and end flag and then refreshes it,
            // while an update message only refreshes an existing page.
            if (message.what == MessageDef.MSG_AUDIO_SHOW_FLOAT_PAGE) {
                mFloatPagePresenter.showFloatPage(duration, end);
                mFloatPagePresenter.updateFloatPage();
            } else if (message.what == MessageDef.MSG_AUDIO_UPDATE_FLOAT_PAGE) {
                mFloatPagePresenter.updateFloatPage();
            }
        }
    }

    @Override
    public boolean isPlayerControllerShowing() {
        // Reports false whether or not the page is on screen.
        return false;
    }

    @Override
    public int type() {
        return 1;
    }

    @Override
    public Object getTag() {
        return null;
    }
}
