/*
 * Callback interface that combines the page event and page management listeners. It adds
 * notifications for added or updated pages, export flag changes, loading state and edit state
 * updates.
 */
package com.alrivik.feature.study.edit.result;

import com.alrivik.feature.study.edit.recover.dbflow.session.SessionItem;
import com.alrivik.feature.study.edit.result.domain.EditResultConfig;
import com.alrivik.feature.study.edit.result.domain.PagesEventListener;
import com.alrivik.feature.study.edit.result.domain.PagesManageListener;
import com.alrivik.feature.study.edit.result.domain.model.EditPageModel;
import com.alrivik.feature.study.edit.result.domain.model.update.EditUpdateRequest;

public interface PagesManageObserver extends PagesEventListener, PagesManageListener {
    void onPageAdded(EditResultConfig config);
    /**
     * Receives both the config and the updated page model, while onPageAdded gets only the config.
     */
    void onPageUpdated(EditResultConfig config, EditPageModel pageModel);

    /**
     * Passes the flag value from before the change, typed as a SessionItem export flag.
     */
    void onExportFlagChanged(@SessionItem.EXPORT_FLAG long oldExportFlag);

    void onLoadingChanged(boolean loading);

    /**
     * 当编辑后的状态的出现变更时，会触发该回调
     */
    void onStateUpdated(EditUpdateRequest updateRequest);
}
