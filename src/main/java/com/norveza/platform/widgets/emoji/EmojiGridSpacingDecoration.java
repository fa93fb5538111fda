/*
 * Adds extra top padding to every item in a grid's first row and extra bottom padding to every
 * item in its last row. It converts the dp values to pixels each time offsets are requested.
 */
package com.norveza.platform.widgets.emoji;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norveza.platform.framework.util.DensityUtils;

public class EmojiGridSpacingDecoration extends RecyclerView.ItemDecoration {

    private final int topSpacing;
    private final int bottomSpacing;

    private Context context;
    private int spanCount;

    public EmojiGridSpacingDecoration(Context context, int spanCount, int topSpacing, int bottomSpacing) {
        this.context = context;
        this.spanCount = spanCount;
        this.topSpacing = topSpacing;
        this.bottomSpacing = bottomSpacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {

        int adapterCount = parent.getAdapter().getItemCount();
        int position = parent.getChildAdapterPosition(view);

        if (position < spanCount) {
            outRect.top = DensityUtils.dpToPx(context, topSpacing);
        }

        int lastCount = adapterCount % spanCount;
        // The last row holds adapterCount % spanCount items, or a full row when that is zero. For
        // example, 10 items with spanCount 4 give lastCount 2, so positions 8 and 9 get bottom
        // spacing, while 8 items give lastCount 0, so positions 4 to 7 do.
        if (position >= adapterCount - (lastCount == 0 ? spanCount : lastCount)) {
            outRect.bottom = DensityUtils.dpToPx(context, bottomSpacing);
        }
    }

}
