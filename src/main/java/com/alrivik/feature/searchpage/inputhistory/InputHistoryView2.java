/*
 * Presenter contract for the input history panel: it is attached to a View and receives tag
 * selection, plus clicks and deletions that carry a source string, and it handles delete mode,
 * clearing, dismissal, teardown and configuration changes.
 */
package com.alrivik.feature.searchpage.inputhistory;

import android.content.res.Configuration;
import android.view.View;

import mvp.Presenter;

public interface InputHistoryView2 extends Presenter {
    void attachView(View view);

    void clearAll();

    void dismiss();

    void setDeleteMode(boolean deleteMode);

    void onTagSelected(InputHistoryTagBean inputHistoryTagBean);

    void onTagClick(InputHistoryTagBean inputHistoryTagBean, String source);

    void onDestroyView();

    void onConfigurationChanged(Configuration configuration);

    void onTagDelete(InputHistoryTagBean inputHistoryTagBean, String source);
}
