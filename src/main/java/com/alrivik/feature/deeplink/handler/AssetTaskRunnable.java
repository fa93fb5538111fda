/*
 * Opens a cloud file described by an AssetItem and then signals the emitter. It copies the item's
 * fid, parent id, name and sources into CloudFileOpener.Params, tags both entry and source as
 * "asset_river", asks for auto open with the current member type, and calls CloudFileOpener.open.
 */
package com.alrivik.feature.deeplink.handler;

import android.text.TextUtils;

import com.bririlin.scank.feature.asset.model.AssetItem;
import com.alrivik.feature.study.shareexport.ShareExportConstants;

import cloudfile.CloudFileOpener;

public final class AssetTaskRunnable implements Runnable {
    public final AssetItem assetItem;
    public final tx2.m_2 emitter;

    public AssetTaskRunnable(AssetItem assetItem, tx2.m_2 emitter) {
        this.assetItem = assetItem;
        this.emitter = emitter;
    }

    @Override
    public void run() {
        AssetItem assetItem = this.assetItem;
        String parentId = assetItem.getParentId();
        // 如果项的 parentId 为空，使用 "0" 作为默认父文件夹 ID
        if (TextUtils.isEmpty(parentId)) {
            parentId = "0";
        }
        CloudFileOpener.Params builder = new CloudFileOpener.Params();
        builder.setFid(assetItem.getFid());
        builder.setParentId(parentId);
        builder.setFileName(assetItem.getFileName());
        builder.setEntry("asset_river");
        builder.setSource("asset_river");
        builder.setFileSources(assetItem.getSources());
        // This extra and the member type come from app-wide state read at run time, not from the
        // item.
        builder.putExtra("remove_window_group", ShareExportConstants.getRemoveWindowGroup());
        builder.setAutoOpen(true);
        builder.setMemberType(
                String.valueOf(com.alrivik.feature.study.main.member.MemberManager.getInstance().getMemberType())
        );
        CloudFileOpener.open(builder);
        // onNext and onComplete are reached only after open returns, so if open throws the emitter
        // gets neither call.
        emitter.onNext(Boolean.TRUE); // 发送成功信号
        emitter.onComplete(); // 标记任务完成
    }
}
