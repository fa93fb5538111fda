/*
 * Carries a prediction's outcome from HlsPredictTask back into the shared cached PredictResult and
 * the player's data, then answers the caller. On success the caller is answered first. After that,
 * a miss (flagA false) starts the predict-time HLS upload and needHint starts a resource hint
 * request.
 */
package com.alrivik.feature.clouddrive.reporter;

import com.alrivik.feature.clouddrive.reporter.PlayResourceDefines.PredictResult;
import com.alrivik.feature.clouddrive.reporter.PlayResourceDefines.ResultCallback;
import com.alrivik.feature.clouddrive.reporter.impl.PlayResourcePredictHandler;
import com.alrivik.feature.video.VideoPlayer;
import com.alrivik.feature.video.player.PlayerCallBackData;

import java.util.ArrayList;

class PredictCallback implements PlayResourcePredictHandler.Callback {

    final PlayResourceManager manager;
    final PredictResult result;
    final PlayerCallBackData data;
    final ResultCallback callback;
    final String referer;
    final VideoPlayer player;

    PredictCallback(PlayResourceManager manager, PredictResult result,
                    PlayerCallBackData data, ResultCallback callback,
                    String referer, VideoPlayer player) {
        this.manager = manager;
        this.result = result;
        this.data = data;
        this.callback = callback;
        this.referer = referer;
        this.player = player;
    }

    @Override
    public void onFail() {
        // Failure leaves the cached result untouched and answers with a PredictResult built from
        // it.
        if (callback != null) {
            callback.onResult(new PredictResult(result));
        }
    }


    @Override
    public void onSuccess(String url, String taskId,  boolean flagA, boolean flagB, boolean flagC, String playUrl, boolean needHint, String options, String platForm, String extraInfo, ArrayList<Integer> tsNoList) {
        // Writing into the shared result means a later predict for the same URL and referer
        // returns at once when flagA is true.
        result.setFlagA(flagA);
        result.setFlagB(flagB);
        result.setFlagC(flagC);
        result.setExtra(platForm);
        data.getPredictInfo().flagA = flagA;
        data.getPredictInfo().flagB = flagB;
        data.getPredictInfo().flagC = flagC;
        if (callback != null) {
            callback.onResult(new PredictResult(result));
        }
        // 未命中时在预测阶段触发 HLS 上传
        if (!flagA) {
            // options and playUrl fill the downloadId and hlsIndexRequired parameters.
            manager.uploadHlsAtPredict(url, referer, taskId, options, playUrl);
        }
        // 需要时请求资源提示
        if (needHint) {
            manager.showResourceHint(player, data, url, referer, taskId, options, tsNoList);
        }
    }



}
