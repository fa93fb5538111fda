/*
 * Gives every template item except the first a left inset of GAP_DP, converted to pixels by
 * util.DimenUtil, so gaps fall only between neighbours and the list starts flush with its edge.
 */
package decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/** Spacing of the horizontal template list: 8dp between neighbouring templates. */
public class TemplateSpacingDecoration extends RecyclerView.ItemDecoration {

    private static final float GAP_DP = 8f;

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // A view that is being removed or is not yet bound has no adapter position, so its offsets
        // are left as they came in rather than given a gap.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        // Position 0 keeps a zero left inset, and position 3 gets GAP_DP; the right inset is never
        // set, so the last item ends flush.
        outRect.left = position == 0 ? 0 : util.DimenUtil.dpToPx(GAP_DP);
    }
}
