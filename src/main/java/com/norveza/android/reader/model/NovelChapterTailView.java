/*
 * Supplies a frame layout as an insert content block for the reader, shown only when the reader's
 * page-turn mode equals 5 and sized from the inserted block's height.
 */
package com.norveza.android.reader.model;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.bravadex.android.readsdk.api.Reader;
import com.bravadex.android.readsdk.bean.InsertBlockData;
import com.bravadex.android.readsdk.extension.appendelement.InsertContentBlockView;

public class NovelChapterTailView extends FrameLayout implements InsertContentBlockView {
    private Reader reader;

    public NovelChapterTailView(@NonNull Context context, Reader reader) {
        super(context);
        this.reader = reader;
    }

    @Override
    public View getView() {
        // In any other mode null is returned instead of this view.
        if (reader.getPageTurnMode() != 5) {
            return null;
        }
        return this;
    }

    @Override
    public void setData(InsertBlockData data) {
        // Only a minimum height is applied, so the layout can still grow beyond it.
        setMinimumHeight(data.getHeight());
    }
}
