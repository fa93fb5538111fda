/*
 * Consumer that starts a topic answer prefetch and opens the camera result window for a pair whose
 * second value is a bitmap cache item. It makes a new trace id as the session id, builds the topic
 * provider's request param from the camera config, and processes the image for that request. It
 * then fetches the answer into a crop result that takes over the pre-rendered web view, and sends
 * that result on the message bus. The whole body can be taken over by the surgeon dispatch.
 */
package com.alrivik.feature.study.main.studytopic;

import android.util.Pair;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.study.crop.CameraCropController;
import com.alrivik.feature.study.home.tab.CameraSubTabID;
import com.alrivik.feature.study.main.StudyCameraWindowConfig;
import com.alrivik.feature.study.main.config.Config;
import com.alrivik.feature.study.main.request.StudyNativeRequestHepler;
import com.alrivik.feature.study.main.tab.CameraSubTabRequest;
import com.alrivik.feature.study.performance.prerequest.PrefetchState;
import com.alrivik.feature.study.performance.prerequest.TopicPrefetchManager;
import com.alrivik.feature.study.result.CameraResultState;
import com.alrivik.feature.study.result.prerender.CameraWebPreRenderManager;
import com.alrivik.brivanix.cache.CacheEntry2;
import com.ucweb.common.util.msg.MessageDef;

import functions.Consumer2;
import message.MessageBus;
import cameraparams.ConfigKeys;
import request.AnswerRequest;
import camera.trace.StudyStatHelper;

import java.util.HashMap;

public class TopicResultOpener implements Consumer2 {
    private static transient ISurgeon $surgeonFlag;
    final StudyTopicTabManager tabManager;

    TopicResultOpener(StudyTopicTabManager tabManager) {
        this.tabManager = tabManager;
    }

    @Override
    public void accept(Object object) throws Exception {
        Pair pair = (Pair) object;
        ISurgeon iSurgeon = $surgeonFlag;
        if (!InstrumentAPI.support(iSurgeon, "1")) {
            // A null pair is ignored and nothing opens.
            if (pair != null) {
                TopicPrefetchManager topicPrefetchManager = new TopicPrefetchManager();
                // One trace id is used in three places: the request extra, the crop result and the
                // trace call, so they stay linked.
                String sessionId = StudyStatHelper.INSTANCE.newTraceId();
                AnswerRequest.AnswerParams answerParams = new AnswerRequest.AnswerParams(false);
                CameraSubTabID subTabId = CameraSubTabID.STUDY_TOPIC;
                StudyTopicTabManager tabManager = this.tabManager;
                StudyCameraWindowConfig config = tabManager.mCameraViewModel.getConfig();
                Config.ConfigKey<String> qcModeKey = StudyCameraWindowConfig.qcMode;
                // The provider is chosen by the topic sub-tab and the config's qc mode, and the
                // same mode is set on the request below.
                CameraSubTabRequest provider = CameraSubTabID.getProvider(subTabId, config.getConfigValue(qcModeKey, null));
                StudyNativeRequestHepler.NativeRequestParam requestParam = provider.buildRequestParam().self();
                requestParam.putExtra("session_id", sessionId);
                requestParam.setEntry(tabManager.mCameraViewModel.getConfig().getConfigValue(ConfigKeys.ENTRY, "default"));
                requestParam.setSpecId(tabManager.mCameraViewModel.getConfig().getConfigValue(ConfigKeys.SPEC_ID, null));
                requestParam.setMode(tabManager.mCameraViewModel.getConfig().getConfigValue(qcModeKey, null));

                CameraResultState.CropResult cropResult = new CameraResultState.CropResult();
                // takePreRenderWeb hands the pre-rendered web view to this result, whereas the tab
                // manager only reads it with getPreRender.
                cropResult.setPreRender(CameraWebPreRenderManager.getInstance()
                        .takePreRenderWeb()).setSubtabId(subTabId);
                cropResult.setCacheEntry((CacheEntry2) pair.second);
                // The result options are marked inactive before the prefetch result is attached.
                cropResult.getOptions().setActive(false);
                // pair.second must be a BitmapCacheItem, or this cast throws. Its bitmap feeds the
                // prefetch, and the provider's image param processes the same entry into the
                // request body. The call also gets a new callback, state and empty map, a 0.0f
                // value and false for buildRequest.
                cropResult.setPrefetchResult(topicPrefetchManager.fetchAnswer(new CameraCropController.CropResultCallback(), answerParams,
                        ((CacheEntry2.BitmapCacheItem) pair.second).getBitmap(), 0.0f, new PrefetchState(),
                        StudyNativeRequestHepler.buildRequest(requestParam, provider.buildImageProcessParam().processImage((CacheEntry2) pair.second), false),
                        new HashMap<>()));

                cropResult.setSessionId(sessionId);
                StudyTopicTabManager.traceResult(sessionId);

                // The result window is opened only after the prefetch has been attached and
                // traced.
                MessageBus.getInstance()
                        .sendMessage(MessageDef.MSG_OPEN_CAMERA_RESULT_WINDOW, 0,
                                0, cropResult);
            }
        } else {
            iSurgeon.surgeon$dispatch("1", new Object[]{this, pair});
        }
    }
}
