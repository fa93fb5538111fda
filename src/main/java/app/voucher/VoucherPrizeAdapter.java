/*
 * RecyclerView adapter with one VoucherReceiveItemView per prize. setPrizes replaces the list and
 * redraws every row. Each bound row gets its prize plus the total count, and a click passes that
 * prize to the dialog held by the listener.
 */
package app.voucher;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.uc.application.novel.operate.QuarkNormalNoticeBean.Prize;
import com.uc.application.novel.vip.voucher.dialog.VoucherReceiveItemView;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class VoucherPrizeAdapter extends RecyclerView.Adapter {

    private Context context;
    private PrizeClickListener listener;

    /**
     * Starts empty, so the list shows zero rows until setPrizes is called.
     */
    private List<Prize> prizes = new ArrayList<>();

    public VoucherPrizeAdapter(Context context) {
        this.context = context;
    }


    @Override
    public int getItemCount() {
        return prizes.size();
    }

    @NonNull
    @NotNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
        VoucherReceiveItemView view = new VoucherReceiveItemView(context);
        return new PrizeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull @NotNull RecyclerView.ViewHolder holder, int position) {
        PrizeViewHolder viewHolder = (PrizeViewHolder) holder;
        viewHolder.view.bindPrize(prizes.get(position), prizes.size());
        viewHolder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Precondition: the listener must be a DialogPrizeListener, because it is cast
                    // to reach the dialog. The position is the one captured at bind time, which
                    // relies on setPrizes rebinding all rows.
                    VoucherReceiveDialog.onPrizeClicked(((DialogPrizeListener) listener).dialog, prizes.get(position));
                }
            }
        });
    }

    /**
     * Empty marker type, because clicks go through the cast in onBindViewHolder and not through
     * methods declared here.
     */
    public interface PrizeClickListener {
    }

    class PrizeViewHolder extends RecyclerView.ViewHolder {

        private VoucherReceiveItemView view;

        public PrizeViewHolder(@NonNull @NotNull VoucherReceiveItemView itemView) {
            super(itemView);
            view = itemView;
        }

    }

    public void setPrizes(List<Prize> prizes) {
        // Keeps the caller's list object itself, so later changes to that list appear on the next
        // bind. A null list would throw in getItemCount.
        this.prizes = prizes;
        notifyDataSetChanged();
    }

    public void setListener(PrizeClickListener listener) {
        this.listener = listener;
    }
}
