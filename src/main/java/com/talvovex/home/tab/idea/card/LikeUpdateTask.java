package com.talvovex.home.tab.idea.card;

import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeGalbeTixData;
import com.talvovex.home.ASHomeUtil;

import org.json.JSONException;
import org.json.JSONObject;

import util.StringUtils2;

/**
 * Posted to the card after a successful like request. The card already shows the new state; this
 * stores it in the idea's interact info by the interact-update event, so every view of the idea
 * (this card included, through onEvent) takes the new like flag and count.
 */
public final class LikeUpdateTask implements Runnable {
    public final IdeaRequestCallback owner;
    public final String ideaId;
    public final boolean like;
    public final long likeCount;

    public LikeUpdateTask(IdeaRequestCallback owner, String ideaId, boolean like, long likeCount) {
        this.owner = owner;
        this.ideaId = ideaId;
        this.like = like;
        this.likeCount = likeCount;
    }

    @Override // java.lang.Runnable
    public final void run() {
        ASHomeIdeaNormalBaseCard card = owner.card;
        ASHomeGalbeTixData data = card.templateData;
        if (data == null) {
            return;
        }
        // The card may have been rebound to another idea while the request was in flight.
        if (!StringUtils2.isEqual(ideaId, data.getId())) {
            return;
        }
        JSONObject jo = new JSONObject();
        try {
            jo.put("id", ideaId);
            jo.put("like", like);
            jo.put("likeCounter", likeCount);
        } catch (JSONException e) {
            return;
        }
        ASHomeUtil.notifyInteractInfoUpdate(jo);
    }
}
