package com.alrivik.feature.study.shareexport.record;

import com.alrivik.feature.study.edit.export.ExportStrategy;
import com.alrivik.feature.study.main.export.IExportManager;
import com.bririlin.scank.feature.asset.model.AssetItem;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Remembers, for the app's run, what has been done with each export (a {@link ShareExportRecord}):
 * which result types it was saved/shared as, which export types finished per result type, the
 * payload prepared per result type, and the asset it was saved to. Result types joined by
 * {@link #group} count as one (a downloaded Word file is the shared one), so a record saved under
 * one of them is found under the others.
 */
public final class ShareExportRecorder {
    private static final ShareExportRecorder INSTANCE = new ShareExportRecorder();

    private final Map<IExportManager.ExportResultType, Set<IExportManager.ExportResultType>> groups =
            new EnumMap<>(IExportManager.ExportResultType.class);
    private final Map<ShareExportRecord, Set<IExportManager.ExportResultType>> results = new HashMap<>();
    private final Map<ShareExportRecord, Map<IExportManager.ExportResultType, Set<IExportManager.ExportType>>> exported = new HashMap<>();
    private final Map<ShareExportRecord, Map<IExportManager.ExportResultType, ExportStrategy.ExportPayload>> payloads = new HashMap<>();
    private final Map<ShareExportRecord, AssetItem> assets = new HashMap<>();

    public static ShareExportRecorder getInstance() {
        return INSTANCE;
    }

    private ShareExportRecorder() {
    }

    /** Makes the given result types count as one another. */
    public synchronized void group(IExportManager.ExportResultType... types) {
        if (types == null || types.length == 0) {
            return;
        }
        Set<IExportManager.ExportResultType> merged = EnumSet.noneOf(IExportManager.ExportResultType.class);
        for (IExportManager.ExportResultType type : types) {
            if (type != null) {
                merged.addAll(groupOf(type));
            }
        }
        for (IExportManager.ExportResultType type : merged) {
            groups.put(type, merged);
        }
    }

    private Set<IExportManager.ExportResultType> groupOf(IExportManager.ExportResultType type) {
        Set<IExportManager.ExportResultType> group = groups.get(type);
        return group != null ? group : EnumSet.of(type);
    }

    /** The type that stands for the type's whole group, so grouped types share one slot. */
    private IExportManager.ExportResultType keyOf(IExportManager.ExportResultType type) {
        Set<IExportManager.ExportResultType> group = groups.get(type);
        return group == null || group.isEmpty() ? type : group.iterator().next();
    }

    /** The record was saved/shared as the result type. */
    public synchronized void saveRecord(ShareExportRecord record, IExportManager.ExportResultType type) {
        if (record == null || type == null) {
            return;
        }
        Set<IExportManager.ExportResultType> set = results.get(record);
        if (set == null) {
            set = new HashSet<>();
            results.put(record, set);
        }
        set.add(keyOf(type));
    }

    public void saveExportRecord(ShareExportRecord record, IExportManager.ExportResultType type) {
        saveRecord(record, type);
    }

    /** Whether the record was saved/shared as any type. */
    public synchronized boolean hasRecord(ShareExportRecord record) {
        Set<IExportManager.ExportResultType> set = record == null ? null : results.get(record);
        return set != null && !set.isEmpty();
    }

    /** Whether the record was saved/shared as the type (or a type of its group). */
    public synchronized boolean hasRecord(ShareExportRecord record, IExportManager.ExportResultType type) {
        if (record == null || type == null) {
            return false;
        }
        Set<IExportManager.ExportResultType> set = results.get(record);
        return set != null && set.contains(keyOf(type));
    }

    public boolean hasRecordForType(ShareExportRecord record, IExportManager.ExportResultType type) {
        return hasRecord(record, type);
    }

    /** The record was saved to the asset; it also counts as a SAVE_ASSET result. */
    public synchronized void saveAssetRecord(ShareExportRecord record, AssetItem asset) {
        if (record == null) {
            return;
        }
        if (asset == null) {
            assets.remove(record);
            return;
        }
        assets.put(record, asset);
        saveRecord(record, IExportManager.ExportResultType.SAVE_ASSET);
    }

    /** The asset the record was saved to, or null. */
    public synchronized AssetItem queryRecord(ShareExportRecord record) {
        return record == null ? null : assets.get(record);
    }

    /** The export type finished for the record and result type; the result type is recorded too. */
    public synchronized void markExported(ShareExportRecord record, IExportManager.ExportResultType resultType,
                                          IExportManager.ExportType exportType) {
        if (record == null || resultType == null || exportType == null) {
            return;
        }
        Map<IExportManager.ExportResultType, Set<IExportManager.ExportType>> byResult = exported.get(record);
        if (byResult == null) {
            byResult = new EnumMap<>(IExportManager.ExportResultType.class);
            exported.put(record, byResult);
        }
        IExportManager.ExportResultType key = keyOf(resultType);
        Set<IExportManager.ExportType> types = byResult.get(key);
        if (types == null) {
            types = EnumSet.noneOf(IExportManager.ExportType.class);
            byResult.put(key, types);
        }
        types.add(exportType);
        saveRecord(record, resultType);
    }

    public synchronized boolean isExported(ShareExportRecord record, IExportManager.ExportResultType resultType,
                                           IExportManager.ExportType exportType) {
        if (record == null || resultType == null || exportType == null) {
            return false;
        }
        Map<IExportManager.ExportResultType, Set<IExportManager.ExportType>> byResult = exported.get(record);
        Set<IExportManager.ExportType> types = byResult == null ? null : byResult.get(keyOf(resultType));
        return types != null && types.contains(exportType);
    }

    /** Keeps the payload prepared for the record and result type (replacing an earlier one). */
    public synchronized void savePayload(ShareExportRecord record, IExportManager.ExportResultType resultType,
                                         ExportStrategy.ExportPayload payload) {
        if (record == null || resultType == null) {
            return;
        }
        Map<IExportManager.ExportResultType, ExportStrategy.ExportPayload> byResult = payloads.get(record);
        if (byResult == null) {
            byResult = new EnumMap<>(IExportManager.ExportResultType.class);
            payloads.put(record, byResult);
        }
        if (payload == null) {
            byResult.remove(keyOf(resultType));
        } else {
            byResult.put(keyOf(resultType), payload);
        }
    }

    public synchronized ExportStrategy.ExportPayload getPayload(ShareExportRecord record,
                                                                IExportManager.ExportResultType resultType) {
        if (record == null || resultType == null) {
            return null;
        }
        Map<IExportManager.ExportResultType, ExportStrategy.ExportPayload> byResult = payloads.get(record);
        return byResult == null ? null : byResult.get(keyOf(resultType));
    }
}
