/*
 * Spaces voucher list rows. Every row gets 20 dp left and right and 12 dp top; only the last row
 * gets 20 dp bottom. The last row is found by comparing its adapter position with the dialog
 * adapter's item count.
 */
package app.vip.voucher;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alrivik.ui.resource.ResourceUtil;

import org.jetbrains.annotations.NotNull;

import util.DimenUtil;

/**
 * 优惠券列表间距 Decoration
 */
class VoucherSpacingDecoration extends RecyclerView.ItemDecoration {

    private final VoucherDialog dialog;

    VoucherSpacingDecoration(VoucherDialog voucherDialog) {
        this.dialog = voucherDialog;
    }


    @Override
    public void getItemOffsets(@NonNull @NotNull Rect outRect, @NonNull @NotNull View view, @NonNull @NotNull RecyclerView parent, @NonNull @NotNull RecyclerView.State state) {
        RecyclerView.ViewHolder holder = parent.findContainingViewHolder(view);
        // With no containing holder, outRect is left unchanged.
        if (holder != null) {
            int densityDpi = ResourceUtil.sDensityDpi;
            outRect.left = DimenUtil.dpToPx(20);
            outRect.right = DimenUtil.dpToPx(20);
            outRect.top = DimenUtil.dpToPx(12);
            // Example: with 5 items, only position 4 gets the 20 dp bottom gap; positions 0 to 3
            // get 0.
            if (holder.getAdapterPosition() == dialog.getAdapter().getItemCount() - 1) {
                outRect.bottom = DimenUtil.dpToPx(20);
            } else {
                outRect.bottom = 0;
            }
        }
    }
}
