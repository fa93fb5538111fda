/*
 * Ties the voice assistant singleton to this controller's lifecycle. onCreate attaches it to the
 * context, environment and window manager, and onDestroy releases it. Pause cancels speech and
 * resume restarts recognition. Every message and notification is forwarded unchanged. onCreate has
 * to come first, because the service creates its current state object in attach, and the pause
 * path uses that state without a null check.
 */
package com.alrivik.feature.voice;

import android.os.Message;

import com.alrivik.ui.base.controller.BaseController;
import com.alrivik.ui.base.environment.WindowEnvironment;

/**
 * @description: 语音助手的Controller，内部持有 VoiceAssistantService 引用
 */
public class VoiceAssistantController extends BaseController {

    @Override
    protected void onCreate(WindowEnvironment environment) {
        super.onCreate(environment);
        // 绑定窗口
        VoiceAssistantService.InstanceHolder.get().attach(getContext(), getEnv(), getWindowManager());
    }

    @Override
    public void onDestroy() {
        VoiceAssistantService.InstanceHolder.get().release();
    }

    @Override
    public void onMessage(int what, Message msg) {
        // 消息转发给 VoiceAssistantService 处理
        VoiceAssistantService.InstanceHolder.get().handleMessage(what, msg);
    }

    @Override
    public void onNotification(int type, Message msg) {
        // 消息转发给 VoiceAssistantService 处理
        VoiceAssistantService.InstanceHolder.get().handleNotification(type, msg);
    }

    @Override
    public void onPause() {
        VoiceAssistantService.InstanceHolder.get().cancelSpeech();
    }

    @Override
    public void onResume() {
        VoiceAssistantService.InstanceHolder.get().resumeRecognition();
    }
}
