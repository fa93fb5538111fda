/*
 * Final step of the negative-experience guide chain. It receives a MessageBundle or null. For a
 * bundle, it posts a VideoNegativeExperienceHandler$2 task through ThreadManager.post with type 2,
 * carrying the handler, player data, guide model and bundle.
 */
package com.alrivik.feature.video;

import android.webkit.ValueCallback;

import com.alrivik.feature.video.player.FunctionSwitch;
import com.alrivik.feature.video.player.PlayerCallBackData;
import com.ucweb.common.util.thread.ThreadManager;

import message.MessageBundle;

public final class LastActiveRow implements ValueCallback {
    public final VideoNegativeExperienceHandler handler;
    public final PlayerCallBackData data;
    public final FunctionSwitch.CmsNegativeExperienceCloudGuideModel model;

    public LastActiveRow(VideoNegativeExperienceHandler self, PlayerCallBackData pd, FunctionSwitch.CmsNegativeExperienceCloudGuideModel m) {
        this.handler = self;
        this.data = pd;
        this.model = m;
    }

    @Override
    public final void onReceiveValue(Object value) {
        MessageBundle msg = (MessageBundle) value;
        VideoNegativeExperienceHandler self = handler;
        self.getClass();
        // showGuideIfNeeded passes null when its checks fail, and then nothing is posted. A value
        // that is not a MessageBundle fails at the cast above.
        if (msg != null) {
            ThreadManager.post(2, new VideoNegativeExperienceHandler$2(self, data, model, msg));
        }
    }
}
