/*
 * Captures an owner and four strings and, when run, hands them to
 * AssetRiverDeepHandler.openAssetRiver.
 */
package com.alrivik.feature.deeplink.handler;

public final class AssetRiverRunnable implements Runnable {
    public final AssetRiverDeepHandler owner;
    public final String triggerId;
    public final String fileId;
    public final String fileName;

    public AssetRiverRunnable(AssetRiverDeepHandler owner, String ua, String fileId, String fileName, String source) {
        this.owner = owner;
        this.triggerId = ua;
        this.fileId = fileId;
        this.fileName = fileName;
        this.source = source;
    }

    public final String source;

    @Override
    public void run() {
        String ua = this.triggerId;
        String fileId = this.fileId;
        // Arguments go as ua, fileId, source, fileName, so source comes before fileName, the
        // reverse of the constructor order; keep both in step when changing either signature.
        AssetRiverDeepHandler.openAssetRiver(owner, ua, fileId, source, fileName);
    }
}
