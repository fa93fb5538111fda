/*
 * Shows a mixed list of VoucherTitle headers and Voucher entries in a RecyclerView.
 * getItemViewType maps each item's class to view type 1 (title) or 2 (voucher). onCreateViewHolder
 * builds a styled TextView or a VoucherItemView for that type, and onBindViewHolder fills it from
 * the item at the same position. setItems replaces the whole list. Tapping a voucher cancels
 * countdown timers; when a listener is set, it also selects that voucher on the owning dialog's
 * presenter and dismisses the dialog.
 */
package app.vip.voucher;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norveza.platform.member.model.bean.memberpage.sub.Voucher;
import com.uc.application.novel.vip.voucher.VoucherItemView;

import java.util.ArrayList;
import java.util.List;

import novel.member.CountdownTimers;
import novel.member.MemberPageTracker;

import quark.novel.util.ThemeDrawables;

import org.jetbrains.annotations.NotNull;

import vouchermodel.VoucherTitle;

public class VoucherAdapter extends RecyclerView.Adapter {
    private Context context;
    private OnVoucherSelectedListener listener;
    /**
     * Only VoucherTitle and Voucher entries are supported; any other object maps to the default
     * view type, for which onCreateViewHolder builds no holder.
     */
    private List<Object> items = new ArrayList<>();

    /**
     * Declares no methods; the click handler casts the listener to VoucherSelectedListenerAdapter,
     * so that is the only class it can be.
     */
    public interface OnVoucherSelectedListener {
    }

    public VoucherAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @NotNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == 1) {
            TextView title = new TextView(parent.getContext());
            // dpToPx already returns pixels, so the size is set in COMPLEX_UNIT_PX to avoid a
            // second density scaling.
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, ThemeDrawables.dpToPx(13));
            title.setTextColor(Color.parseColor("#404047"));
            title.setSingleLine(true);
            title.setEllipsize(TextUtils.TruncateAt.END);
            // No bottom padding, so each title sits directly above the first voucher of its group.
            title.setPadding(ThemeDrawables.dpToPx(20), ThemeDrawables.dpToPx(20), ThemeDrawables.dpToPx(20), 0);
            holder = new TitleViewHolder(title);
        } else if (viewType == 2) {
            // Uses the context passed to the adapter, the skin-wrapped one from VoucherDialog,
            // rather than the parent's.
            VoucherItemView itemView = new VoucherItemView(context);
            holder = new VoucherViewHolder(itemView);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull @NotNull RecyclerView.ViewHolder holder, int position) {
        // The holder class matches the item at this position because both come from
        // getItemViewType, so the casts below hold.
        if (holder instanceof TitleViewHolder) {
            VoucherTitle lineItem = (VoucherTitle) items.get(position);
            ((TitleViewHolder) holder).titleView.setText(lineItem.getTitle());
        } else if (holder instanceof VoucherViewHolder) {
            ((VoucherViewHolder) holder).voucherView.bindVoucher((Voucher) items.get(position));
            ((VoucherViewHolder) holder).voucherView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Timers are cancelled on every tap, even when no listener is set.
                    CountdownTimers.cancelAll();
                    if (listener != null) {
                        Voucher voucher = (Voucher) items.get(position);
                        VoucherSelectedListenerAdapter selectedListener = (VoucherSelectedListenerAdapter) listener;
                        MemberPageTracker.trackVoucherUseClick();
                        VoucherDialog dialog = selectedListener.dialog;
                        // Selection goes to the presenter before dismiss(), and dismissing then
                        // runs VipCountDownDismissListener.
                        dialog.getVoucherData().selectVoucher(voucher);
                        dialog.dismiss();
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The adapter's default type, kept only for objects that are neither a VoucherTitle nor a
        // Voucher.
        int type = super.getItemViewType(position);
        Object data = items.get(position);
        if (data instanceof VoucherTitle) {
            type = 1;
        } else if (data instanceof Voucher) {
            type = 2;
        }
        return type;
    }

    public void setItems(List<Object> items) {
        // Copies into the adapter's own list, so later changes to the caller's list don't show up
        // until setItems is called again.
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void setListener(OnVoucherSelectedListener listener) {
        this.listener = listener;
    }

    class VoucherViewHolder extends RecyclerView.ViewHolder {

        private VoucherItemView voucherView;

        public VoucherViewHolder(@NonNull @NotNull VoucherItemView itemView) {
            super(itemView);
            voucherView = itemView;
        }
    }

    class TitleViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;

        public TitleViewHolder(@NonNull @NotNull TextView itemView) {
            super(itemView);
            titleView = itemView;
        }
    }

}
