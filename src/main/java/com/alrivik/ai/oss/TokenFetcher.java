/*
 * Supplies the OSS SDK with an authorization string by running a TokenRequestTask for the stored
 * OSS path and the request content. The task uses the bizId, entry and upload file info from the
 * token response given at construction. The request runs on the ThreadManager executor while the
 * calling thread waits on a FutureObserver for the result.
 */
package com.alrivik.ai.oss;

import com.bririlin.sdk.android.oss.model.OSSRequest;
import com.ucweb.common.util.thread.ThreadManager;

import io.reactivex.internal.schedulers.ExecutorScheduler;

import java.util.concurrent.TimeUnit;

import auth.AuthorizationProvider;
import io.reactivex.Observable;

/**
 * 向鉴权服务同步请求授权信息
 */
class TokenFetcher extends AuthorizationProvider {

    final String ossPath;
    final AIOssTokenResponse tokenResponse;

    TokenFetcher(AIOssAuthorizationPoster poster, final String ossPath, final AIOssTokenResponse tokenResponse) {
        this.ossPath = ossPath;
        this.tokenResponse = tokenResponse;
    }

    /**
     * 阻塞等待鉴权结果，最长 120 秒；失败时返回空串
     */
    @Override
    public String getAuthorization(final OSSRequest request, final String content) throws Exception {
        final ClickThrottle clickThrottle = new ClickThrottle();
        AIOssTokenResponse response = this.tokenResponse;
        String bizId = response.bizId;
        String entry = response.entry;
        FileInfo2 uploadFileInfo = response.uploadFileInfo;
        // The 120000 ms timeout bounds how long the get() below can block.
        Observable source = Observable.create(
                        new TokenRequestTask(clickThrottle, null, ossPath, uploadFileInfo, true, content, bizId, entry))
                .timeout(120000L, TimeUnit.MILLISECONDS)
                .subscribeOn(new ExecutorScheduler(ThreadManager.getExecutor(), false));
        io.reactivex.internal.observers.FutureObserver observer = new io.reactivex.internal.observers.FutureObserver<>();
        source.subscribe(observer);
        // get() blocks the calling thread, so calling this on the main thread would freeze the UI
        // until a result or the timeout arrives.
        AIOssTokenResponse result = (AIOssTokenResponse) observer.get();
        if (result != null) {
            AIOssTokenResponse.AIOssTokenData data = result.data;
            if (data != null) {
                // The authorization field is returned as it is, even if it is null.
                return data.authorization;
            }
        }
        return "";
    }

}
