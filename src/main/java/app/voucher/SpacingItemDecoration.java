/*
 * Puts a 12dp gap below each row of the prize list.
 */
package app.voucher;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alrivik.ui.resource.ResourceUtil;

import util.DimenUtil;

import org.jetbrains.annotations.NotNull;

class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(@NonNull @NotNull Rect outRect, @NonNull @NotNull View view,
                               @NonNull @NotNull RecyclerView parent, @NonNull @NotNull RecyclerView.State state) {
        // Only views held by a view holder of this list get the gap, and all others keep zero
        // offsets.
        if (parent.findContainingViewHolder(view) != null) {
            int resourceState = ResourceUtil.resourceState;
            // Only the bottom is set, so the last row also gets the gap beneath it.
            outRect.bottom = DimenUtil.dpToPx(12.0F);
        }
    }

}
