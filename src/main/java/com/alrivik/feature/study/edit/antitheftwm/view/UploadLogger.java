/*
 * Spaces out the rows of a RecyclerView in the watermark window. The item at adapter position 0
 * gets no offset, and every later item gets a 4 dp top offset, so the gaps fall only between
 * items. A hot patch can replace the offset logic.
 */
package com.alrivik.feature.study.edit.antitheftwm.view;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.ui.resource.ResourceUtil;

import util.DimenUtil;

public class UploadLogger extends RecyclerView.ItemDecoration {
    private static transient ISurgeon $surgeonFlag;

    final WaterMarkWindow window;

    UploadLogger(WaterMarkWindow window) {
        this.window = window;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.State state) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, outRect, view, recyclerView, state});
            return;
        }
        // The holder is null if the view is not a child of this RecyclerView. The offsets are then
        // left as they were passed in.
        RecyclerView.ViewHolder viewHolder = recyclerView.findContainingViewHolder(view);
        if (viewHolder != null) {
            // getAdapterPosition can return -1 while an adapter update is pending. That fails the
            // check below, so such an item briefly gets no gap.
            int i = viewHolder.getAdapterPosition();
            // Every item after the first gets a gap above it
            if (i > 0) {
                int themeType = ResourceUtil.sThemeType;
                outRect.top = DimenUtil.dpToPx(4.0f);
            }
        }
    }
}
