package com.alrivik.feature.filepicker.camera.file;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Fades in the top bar's storage tip of the file picker window as the root list scrolls its
 * section title row (row 1, which carries the same storage button) out of sight: the tip's alpha
 * is the part of that row scrolled away, 1 once it is gone. Outside the root list the tip is
 * hidden by the window and left alone here.
 */
class LogUtil extends RecyclerView.OnScrollListener {
    private static final int SECTION_TITLE_POSITION = 1;

    final QFilePickerWindow window;

    LogUtil(QFilePickerWindow window) {
        this.window = window;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (window.getMode() != 0) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (!(layoutManager instanceof LinearLayoutManager)) {
            return;
        }
        float alpha;
        View titleRow = layoutManager.findViewByPosition(SECTION_TITLE_POSITION);
        if (titleRow != null && titleRow.getHeight() > 0) {
            alpha = -titleRow.getTop() / (float) titleRow.getHeight();
        } else {
            int first = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
            alpha = first > SECTION_TITLE_POSITION ? 1f : 0f;
        }
        QFilePickerWindow.getMemberTipLayout(window).setAlpha(Math.max(0f, Math.min(1f, alpha)));
    }
}
