/*
 * Receives the result of one idea request made for a card and posts a task to that card for each
 * outcome. Each task carries the idea id, so it can confirm the card still shows that idea.
 * Success posts a LikeUpdateTask with useCache and requestTime. Failure posts an
 * ErrorToastRunnable with cacheOnFailure and timeOnFailure. In either method, an instrumentation
 * hook that accepts the method's index takes the call instead, and nothing is posted.
 */
package com.talvovex.home.tab.idea.card;

import androidx.annotation.Nullable;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.kmp_ai_studio.home.net.RequestCallBack;
import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeResponse;

public class IdeaRequestCallback implements RequestCallBack {
    /**
     * This pair reaches ErrorToastRunnable as fromCache and elapsedMs; the pair useCache and
     * requestTime is used only on success.
     */
    final boolean cacheOnFailure;
    final String ideaId;
    final long requestTime;
    final long timeOnFailure;
    /**
     * Read at each method entry; when InstrumentAPI.support accepts it for a method's index,
     * surgeon$dispatch replaces that method's body.
     */
    private static transient ISurgeon $surgeonFlag;
    final ASHomeIdeaNormalBaseCard card;
    final boolean useCache;

    IdeaRequestCallback(ASHomeIdeaNormalBaseCard card, String ideaId, boolean useCache, long requestTime, boolean cacheOnFailure, long timeOnFailure) {
        this.card = card;
        this.ideaId = ideaId;
        this.useCache = useCache;
        this.requestTime = requestTime;
        this.cacheOnFailure = cacheOnFailure;
        this.timeOnFailure = timeOnFailure;
    }

    @Override // com.bririlin.kmp_ai_studio.home.net.RequestCallBack
    public void onFailure(int code, @Nullable String msg) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "2")) {
            iSurgeon.surgeon$dispatch("2", new Object[]{this, Integer.valueOf(code), msg});
            return;
        }
        boolean z = this.cacheOnFailure;
        long time = this.timeOnFailure;
        // The toast and state change happen later from the card's queue, not inside this callback.
        this.card.post(new ErrorToastRunnable(this, this.ideaId, z, time));
    }

    @Override // com.bririlin.kmp_ai_studio.home.net.RequestCallBack
    public void onSuccess(Object objResult) {
        // The cast throws ClassCastException for any other result type; the posted task receives
        // only the stored values, not the response.
        ASHomeResponse response = (ASHomeResponse) objResult;
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "1")) {
            iSurgeon.surgeon$dispatch("1", new Object[]{this, response});
        } else {
            this.card.post(new LikeUpdateTask(this, this.ideaId, this.useCache, this.requestTime));
        }
    }
}
