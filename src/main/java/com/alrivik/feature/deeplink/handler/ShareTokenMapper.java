/*
 * Maps a share token response into the result of tx2.l_2.d over an AssetRiverShareRequest, joining
 * the response's timestamp and token with the owner, fid and parent id captured at construction;
 * fileName holds the parentId argument.
 */
package com.alrivik.feature.deeplink.handler;

import com.alrivik.feature.study.shareexport.model.ShareTokenResponseData;

public final class ShareTokenMapper implements vx2.h_2 {
    public final AssetRiverDeepHandler owner;
    public final String accessToken;
    public final String fileName;

    public ShareTokenMapper(AssetRiverDeepHandler owner, String fid, String parentId) {
        this.owner = owner;
        this.accessToken = fid;
        this.fileName = parentId;
    }

    @Override
    public final Object apply(Object obj) {
        // Input that is not a ShareTokenResponseData throws ClassCastException here, and a null
        // getData() throws NullPointerException on the next line.
        ShareTokenResponseData response = (ShareTokenResponseData) obj;
        long timestamp = response.getData().getTs();
        String shareToken = response.getData().getToken();
        return tx2.l_2.d(new AssetRiverShareRequest(owner, accessToken, timestamp, shareToken, fileName));
    }
}
