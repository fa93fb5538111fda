/*
 * Wraps a non-null AssetItem and derives list display facts from it: how many files to show,
 * whether it changed or was viewed recently, and its upload state. Every method first asks
 * InstrumentAPI whether the static ISurgeon in $surgeonFlag supports that method's key string. If
 * it does, the dispatched result is cast and returned in place of the method's own logic. Item
 * timestamps are treated as seconds and multiplied by 1000 before being compared with
 * System.currentTimeMillis.
 */
package com.meltabex.homepage.view.main.asset;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.scank.feature.asset.model.AssetItem;

public class AssetUiItem {
    private static transient ISurgeon $surgeonFlag;

    /**
     * Marked non-null, but the constructor stores the argument without checking it.
     */
    @NonNull
    private final AssetItem item;

    public AssetUiItem(@NonNull AssetItem item) {
        this.item = item;
    }

    @NonNull
    public AssetItem getItem() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (AssetItem) surgeon.surgeon$dispatch("1", new Object[]{this});
        }
        return item;
    }

    public int getDisplayFileCount() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            return (Integer) surgeon.surgeon$dispatch("5", new Object[]{this});
        }
        final AssetItem assets = this.item;
        // TextUtils.equals is null-safe, so a null source simply fails this test. For example, an
        // assets_identify item with 3 sub-files shows 1, while one with 4 shows 4 unless it is an
        // office item.
        if (TextUtils.equals("assets_identify", assets.getSource())) {
            if (assets.getNnSubFileCnt() <= 3) {
                return 1;
            }
        }
        // Office items always display a count of 1, whatever their sub-file count.
        if (assets.isOfficeItem()) return 1;

        return assets.getNnSubFileCnt();
    }

    public boolean isRecentlyUpdated() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            return (Boolean) surgeon.surgeon$dispatch("3", new Object[]{this});
        }
        // True when the update time lies within the window from 10 minutes ago to 5 minutes ahead.
        // For example, an update 599 s ago gives 599000 ms, which is under 600000, so the result
        // is true; 600 s ago gives false. A time 4 minutes in the future also counts.
        return System.currentTimeMillis() - item.getNnUpdatedTime() * 1000L < 10 * 60 * 1000
            || (item.getNnUpdatedTime() * 1000L > System.currentTimeMillis() && item.getNnUpdatedTime() * 1000L - System.currentTimeMillis() < 5 * 60 * 1000);
    }

    public boolean isRecentlyViewed() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            return (Boolean) surgeon.surgeon$dispatch("4", new Object[]{this});
        }
        // Takes the later of the update and view times, then applies the same 10-minute-back,
        // 5-minute-ahead window as isRecentlyUpdated.
        long ts = Math.max(item.getNnUpdatedTime(), item.getNnViewTime());
        return System.currentTimeMillis() - ts * 1000L < 10 * 60 * 1000
            || (ts * 1000L > System.currentTimeMillis() && ts * 1000L - System.currentTimeMillis() < 5 * 60 * 1000);
    }

    public boolean isPendingUpload() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "7")) {
            return (Boolean) surgeon.surgeon$dispatch("7", new Object[]{this});
        }
        // Calling equals on the literals means a null upload state returns false instead of
        // throwing. States "0" and "1" both count as pending.
        return "0".equals(item.getUploadState()) || "1".equals(item.getUploadState());
    }

    public boolean hasUploadError() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            return (Boolean) surgeon.surgeon$dispatch("6", new Object[]{this});
        }
        // Any one of three conditions is enough: upload state "2"; status 1 with either no
        // sub-files or an empty or null local fid; or export status 1.
        return TextUtils.equals(item.getUploadState(), "2")
            || (item.getNnStatus() == 1 && (item.getNnSubFileCnt() == 0 || TextUtils.isEmpty(item.getLocalFid())))
                || item.getNnExportStatus() == 1;
    }

    @Override
    public String toString() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "8")) {
            return (String) surgeon.surgeon$dispatch("8", new Object[]{this});
        }
        // Concatenates the wrapped item's upload state, ids, title, sub-file count and URLs. Null
        // fields appear as the text null.
        return "AssetUIItem{" +
                "update_state=" + item.getUploadState() +
                ",fid=" + item.getFid() +
                ",local_fid=" + item.getLocalFid() +
                ",title=" + item.getFileName() +
                ",count=" + item.getSubFileCnt() +
                "previewUrl=" + item.getPreviewUrl() +
                ",thumb_url=" + item.getThumbnailUrl() +
                ",detail_url=" + item.getDetailUrl() +
                "}";
    }
}
