/*
 * Tracks, for one export result type, which export types have been carried out for a given task
 * and target path, and drives local generation through an ExportStrategy. Each tracked export type
 * gets its own boolean LiveData, and all of them are reset to false whenever the strategy's status
 * emits false. Exported marks and payloads live in the shared ShareExportRecorder, keyed by a
 * record built from the request and path plus resultType, so they outlive this instance.
 */
package com.alrivik.feature.study.edit.export;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;

import com.alrivik.feature.study.main.export.IExportManager.ExportResultType;
import com.alrivik.feature.study.main.export.IExportManager.ExportType;
import com.alrivik.feature.study.shareexport.ExportTaskData;
import com.alrivik.feature.study.shareexport.record.ShareExportRecord;
import com.alrivik.feature.study.shareexport.record.ShareExportRecorder;

import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import java.util.Map;

/*
 * 展示各ExportManager对应导出流程状态
 * */
public class ExportStateManager {

    /*存储导出图类型对应的导出状态*/
    private final ConcurrentHashMap<ExportType, MutableLiveData<Boolean>> stateMap;

    /*导出结果类型*/
    public final ExportResultType resultType;
    /*本地生成导出的策略*/
    private final ExportStrategy strategy;

    public ExportStateManager(@NonNull ExportResultType resultType, LifecycleOwner owner, @NonNull ExportStrategy strategy, @Nullable ExportType... exportTypes) {
        this.resultType = resultType;
        this.strategy = strategy;
        // With null types the map stays empty and no observer is attached to the strategy status;
        // an empty array still attaches one, whose reset loop then does nothing.
        if (exportTypes == null) {
            stateMap = new ConcurrentHashMap<>();
        } else {
            stateMap = new ConcurrentHashMap<>(exportTypes.length);
            for (ExportType type : exportTypes) {
                stateMap.put(type, new MutableLiveData<>(Boolean.FALSE));
            }
            if (owner != null) {
                // The observer is tied to the owner's lifecycle, so resets stop once the owner is
                // destroyed. postValue lets a reset be issued from any thread.
                this.strategy.getStatusLiveData().observe(owner, a -> {
                    if (a == Boolean.FALSE) {
                        for (ExportType type : stateMap.keySet()) {
                            stateMap.get(type).postValue(Boolean.FALSE);
                        }
                    }
                });
            } else {
                // Without an owner, the observer stays attached for as long as the status LiveData
                // lives.
                this.strategy.getStatusLiveData().observeForever(a -> {
                    if (a == Boolean.FALSE) {
                        for (ExportType type : stateMap.keySet()) {
                            stateMap.get(type).postValue(Boolean.FALSE);
                        }
                    }
                });
            }
        }
    }

    @Override
    public String toString() {
        StringBuilder states = new StringBuilder("[");
        for (Map.Entry<ExportType, MutableLiveData<Boolean>> entry : stateMap.entrySet()) {
            states.append(entry.getKey()).append(":").append(entry.getValue().getValue()).append(", ");
        }
        states.append("]");
        return "ExportState{" +
                "file_type=" + resultType +
                ", local_gen=" + getStateLiveData().getValue() +
                ", export_state=" + states +
                ", strategy=" + strategy +
                '}';
    }

    /*执行导出*/
    public void export(ExportTaskData exportRequest, @NonNull String exportDirectory) {
        strategy.startExport(exportRequest, exportDirectory);
    }

    /*获取本地生成状态*/
    public MutableLiveData<Boolean> getStateLiveData() {
        return strategy.getStatusLiveData();
    }

    /*更新实际导出动作导出状态*/
    public void updateExportState(ExportTaskData exportRequest, String targetFilePath, ExportType exportType, ExportStrategy.ExportPayload payload) {
        // Payloads are compared by identity. A mark is written only when this payload is the very
        // instance saved for the record, so a run holding a different payload cannot mark a type
        // exported.
        if (payload != getExportRecord(exportRequest, targetFilePath)) {
            Objects.toString(exportType);
            return;
        }
        // Export types not given to the constructor are never marked.
        if (stateMap.containsKey(exportType)) {
            ShareExportRecord record = ShareExportRecord.create(exportRequest, targetFilePath);
            ShareExportRecorder.getInstance().markExported(record, resultType, exportType);
            Objects.toString(resultType);
            Objects.toString(exportType);
        }
    }

    /*
     * 返回当前状态机记录的状态
     * */
    public boolean canExport(ExportTaskData exportRequest, String targetFilePath, ExportType exportType) {
        // Returns the recorder's exported flag for this record, result type and export type, not
        // the per-type LiveData value.
        if (stateMap.containsKey(exportType)) {
            ShareExportRecord record = ShareExportRecord.create(exportRequest, targetFilePath);
            return ShareExportRecorder.getInstance().isExported(record, resultType, exportType);
        }
        // For an untracked type the answer is true only when no types are tracked at all. For
        // example, a manager built with no types returns true for every type, while one built with
        // a single type returns false for any other type.
        return stateMap.size() == 0;
    }

    /*存储导图状态和数据源*/
    public void saveExportRecord(@NonNull ExportTaskData exportRequest, String targetFilePath, ExportStrategy.ExportPayload payload) {
        ShareExportRecord record = ShareExportRecord.create(exportRequest, targetFilePath);
        ShareExportRecorder.getInstance().savePayload(record, resultType, payload);
    }

    public static void recordExport(ExportTaskData exportRequest, String targetFilePath, ExportType exportType, ExportStrategy.ExportPayload payload, ExportResultType resultType) {
        ShareExportRecord record = ShareExportRecord.create(exportRequest, targetFilePath);
        ExportStrategy.ExportPayload local = ShareExportRecorder.getInstance().getPayload(record, resultType);
        // Static save-then-mark. The first payload seen for a record is saved and its type marked;
        // a later call marks only if it passes that same instance, otherwise it returns without
        // writing.
        if (local == null) {
            ShareExportRecorder.getInstance().savePayload(record, resultType, payload);
        } else if (payload != local) {
            return;
        }
        ShareExportRecorder.getInstance().markExported(record, resultType, exportType);
    }

    /*获取导图数据源*/
    public ExportStrategy.ExportPayload getExportRecord(ExportTaskData exportRequest, String targetFilePath) {
        // The lookup key is rebuilt from the request and path, so equal inputs reach the same
        // stored payload.
        ShareExportRecord record = ShareExportRecord.create(exportRequest, targetFilePath);
        return ShareExportRecorder.getInstance().getPayload(record, resultType);
    }
}
