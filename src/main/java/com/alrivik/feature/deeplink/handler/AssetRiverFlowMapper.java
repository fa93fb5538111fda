/*
 * Turns its input into the result of tx2.l_2.d over a ShareTokenRequest built only from the owner,
 * fid and timestamp captured at construction.
 */
package com.alrivik.feature.deeplink.handler;

public final class AssetRiverFlowMapper implements vx2.h_2 {
    public final AssetRiverDeepHandler owner;
    public final String accessToken;
    public final long connectorId;

    /**
     * accessToken keeps the fid argument and connectorId keeps the timestamp argument.
     */
    public AssetRiverFlowMapper(AssetRiverDeepHandler owner, String fid, long timestamp) {
        this.owner = owner;
        this.accessToken = fid;
        this.connectorId = timestamp;
    }

    @Override
    public final Object apply(Object obj) {
        String fid = (String) obj;
        return tx2.l_2.d(new ShareTokenRequest(owner, accessToken, connectorId));
    }
}
