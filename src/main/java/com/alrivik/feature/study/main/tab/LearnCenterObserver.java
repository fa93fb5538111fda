/*
 * On each event, opens the learn center page in a web window through the message bus, then reports
 * a learn-center click stat. The page URL comes from a remote parameter config with a built-in
 * default, and the stat carries the current sub tab plus the config ID and qc mode read from the
 * tab session.
 */
package com.alrivik.feature.study.main.tab;

import androidx.lifecycle.Observer;

import app.camera.viewmodel.BaseContext;
import app.camera.viewmodel.CameraSubTabVModel;
import app.camera.viewmodel.ChatContext2;

import cameraparams.ConfigKeys;
import stats.CameraStatsReporter;

import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.study.home.tab.CameraSubTabID;
import com.alrivik.feature.study.main.CameraEventHub;
import com.alrivik.feature.study.main.StudyCameraWindowConfig;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.network.URLUtil;

import messaging.MessageBus;

public final class LearnCenterObserver implements Observer {

    public final ChatContext2 tabSession;

    public LearnCenterObserver(final ChatContext2 tabSession) {
        this.tabSession = tabSession;
    }

    @Override
    public final void onChanged(Object value) {
        CameraEventHub.StudyMainEvent mainEvent = (CameraEventHub.StudyMainEvent) value;
        WebWindowParams params = new WebWindowParams();
        // The remote value overrides the built-in URL; qc_type=native is appended either way.
        String url = CMSService.getInstance().getParamConfig("cd_study_camera_learn_center_url",
                "https://learncenter.example/api/rest?method=learning_mode.home&format=html&schema=v2&entry=camera_study");
        url = URLUtil.addParam(url, "qc_type", "native", true);
        params.url = url;
        params.pageType = 1;
        MessageBus.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, params);

        final BaseContext baseContext = tabSession;
        CameraSubTabVModel subTabVModel = baseContext.getViewModel(CameraSubTabVModel.class);
        // LiveData getValue() is null if the current sub tab was never set, and the reporter
        // receives it as is.
        CameraSubTabID subTabID = subTabVModel.getCurrentSubTab().getValue();
        // Missing config values fall back to "default" and "normal".
        String configId = baseContext.getConfig().getConfigValue(ConfigKeys.CONFIG_ID, "default");
        String qcMode = baseContext.getConfig().getConfigValue(StudyCameraWindowConfig.qcMode, "normal");
        CameraStatsReporter.onLearnCenterClick(subTabID, configId, qcMode);
    }
}
