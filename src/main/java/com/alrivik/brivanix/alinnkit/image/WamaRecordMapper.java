package com.alrivik.brivanix.alinnkit.image;

import com.alrivik.feature.wama.WamaTaskRecordHelper;

public final class WamaRecordMapper implements zx2.h_2 {

    public final String[] recordIds;

    public final String taskName;

    public WamaRecordMapper(String[] recordIds, String taskName) {
        this.recordIds = recordIds;
        this.taskName = taskName;
    }

    @Override
    public final Object apply(Object obj) {
        this.recordIds[0] = WamaTaskRecordHelper.createTaskRecord(this.taskName, null);
        return xx2.l_2.m((String) obj);
    }
}
