/*
 * Flat-mapping step that creates a task record for the captured task name. It stores the record id
 * in recordIds[0] as a side effect and re-emits the input string unchanged.
 */
package com.alrivik.brivanix.alinnkit.image;

import com.alrivik.feature.wama.WamaTaskRecordHelper;

public final class WamaRecordMapper implements io.reactivex.functions.Function {

    public final String[] recordIds;

    public final String taskName;

    public WamaRecordMapper(String[] recordIds, String taskName) {
        this.recordIds = recordIds;
        this.taskName = taskName;
    }

    @Override
    public final Object apply(Object obj) {
        this.recordIds[0] = WamaTaskRecordHelper.createTaskRecord(this.taskName, null);
        return io.reactivex.Observable.just((String) obj);
    }
}
