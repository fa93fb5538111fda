/*
 * Contract for a local export strategy. startExport begins exporting a task into a path, possibly
 * asynchronously, and getStatusLiveData exposes the boolean status that ExportStateManager
 * observes, resetting its per-type states when the status turns false.
 */
package com.alrivik.feature.study.edit.export;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.alrivik.feature.study.main.export.ExportCallback;
import com.alrivik.feature.study.shareexport.ExportTaskData;

/*
 * 控制当前导出动作
 * * 主动触发导出
 * * 返回数据集合live data
 * */
public interface ExportStrategy {

    /*数据源*/
    class ExportPayload {
        public final String[] paths;
        public ExportCallback.Builder callback;

        public ExportPayload(String[] strings, ExportCallback.Builder callback) {
            this.paths = strings;
            this.callback = callback;
        }

        public ExportPayload addPath(String path) {
            return this;
        }
    }

    /*动作包括异步逻辑的执行控制*/
    void startExport(@NonNull ExportTaskData exportRequest, @NonNull String path);

    /*返回控制动作执行的数据源*/
    MutableLiveData<Boolean> getStatusLiveData();
}
