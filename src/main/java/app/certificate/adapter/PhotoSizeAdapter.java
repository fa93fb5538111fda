/*
 * Lists photo sizes in a RecyclerView, followed by one trailing entrance row, and tracks a single
 * selected adapter position. setDataList copies the sizes and refreshes the list. getItemCount and
 * getItemViewType place the entrance after the last size, and onCreateViewHolder builds the size
 * rows and the entrance row in code. Row clicks and selectModel go through selectPosition, which
 * records the position, rebinds every row and scrolls the attached list; clicks then pass the
 * position and size to the listener's menu view. Most methods can first be answered by the static
 * ISurgeon instance instead of their body.
 */
package app.certificate.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.browser.R;
import com.alrivik.feature.study.main.certificate.model.PhotoSizeModel;
import com.alrivik.feature.study.main.certificate.model.CustomPhotoSizeModel;
import com.alrivik.feature.study.main.certificate.view.AllSizeItemView;
import com.alrivik.feature.study.main.certificate.view.EnterSizeItemView;
import com.alrivik.feature.study.main.certificate.view.SelectSizeMenuView;
import com.alrivik.feature.study.main.certificate.view.SelectSizeCallback;
import com.alrivik.feature.study.main.certificate.view.SelectedBackgroundDrawable;
import com.alrivik.ui.resource.ResourceUtil;

import dimen.DimenUtil;
import appenv.ScreenInfo;

import java.util.ArrayList;
import java.util.List;

public class PhotoSizeAdapter extends RecyclerView.Adapter {
    /**
     * When it is set and supports a method's id, it takes that method's arguments and returns its
     * result, and the body does not run.
     */
    private static transient ISurgeon $surgeonFlag;

    /**
     * View type values returned by getItemViewType and switched on in onCreateViewHolder.
     */
    private static final int TYPE_ALL_ENTRANCE = 2;

    private static final int TYPE_USED_ENTRANCE = 1;
    private static final int TYPE_NORMAL = 0;

    private List<PhotoSizeModel> dataList = new ArrayList<>();
    /**
     * Held only for scrolling; it stays null until attachToRecyclerView is called.
     */
    private RecyclerView recyclerView;
    /**
     * Click handlers cast this to SelectSizeCallback to reach its menuView, so a listener of any
     * other type cannot receive clicks.
     */
    private Listener listener;
    /**
     * An adapter position, or -1 for none; it is kept across setDataList calls.
     */
    private int selectedPosition = -1;
    /**
     * Width of each size row, fixed when the adapter is constructed.
     */
    private int itemWidth;

    public interface Listener {
    }

    public PhotoSizeAdapter() {
        // 94dp, capped at a quarter of the screen width; for example, on a 1080px-wide screen at
        // density 3, 94dp is 282px, so the width becomes 270px.
        itemWidth = DimenUtil.dpToPx(94.0F);
        itemWidth = Math.min(ScreenInfo.displayMetrics.widthPixels / 4, itemWidth);
    }

    public void attachToRecyclerView(RecyclerView recyclerView) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{this, recyclerView});
            return;
        }
        this.recyclerView = recyclerView;
        // A selection made before the list was attached is scrolled into view now.
        if (selectedPosition >= 0) {
            recyclerView.smoothScrollToPosition(selectedPosition);
        }
    }

    /** Scrolls the attached list to the item at position; nothing before a list is attached. */
    public void scrollToPosition(int position) {
        if (recyclerView != null) {
            recyclerView.scrollToPosition(position);
        }
    }

    public void setDataList(List<PhotoSizeModel> data) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, data});
            return;
        }
        // A null list is ignored; otherwise the sizes are copied in and every row is rebound, and
        // selectedPosition is left unchanged.
        if (data == null) {
            return;
        }
        dataList.clear();
        dataList.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            return (Integer) surgeon.surgeon$dispatch("4", new Object[]{this});
        }
        // One extra item for the trailing "all sizes" entrance
        return dataList.isEmpty() ? 0 : dataList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            return (Integer) surgeon.surgeon$dispatch("5", new Object[]{this, position});
        }
        // Because toDataIndex returns its input, only the position equal to the size count, which
        // is the last row, is the entrance; with 3 sizes, positions 0 to 2 are normal and 3 is the
        // entrance.
        if (position == toDataIndex(dataList.size())) {
            return TYPE_ALL_ENTRANCE;
        }
        return TYPE_NORMAL;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            return (RecyclerView.ViewHolder) surgeon.surgeon$dispatch("6", new Object[]{this, parent, viewType});
        }
        if (viewType == TYPE_USED_ENTRANCE) {
            return createUsedEntrance(parent);
        }
        if (viewType == TYPE_ALL_ENTRANCE) {
            return createVipViewHolder(parent);
        }
        return createSizeViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "7")) {
            surgeon.surgeon$dispatch("7", new Object[]{this, holder, position});
            return;
        }
        // Only size rows get text; the entrance row shows fixed content built in
        // createVipViewHolder.
        if (getItemViewType(position) == TYPE_NORMAL) {
            EnterSizeItemView sizeItem = (EnterSizeItemView) holder.itemView;
            PhotoSizeModel sizeModel = dataList.get(toDataIndex(position));
            // A custom size shows a fixed string resource instead of its own name.
            if (sizeModel instanceof CustomPhotoSizeModel) {
                sizeItem.setTvSizeName(ResourceUtil.getString(R.string.EntranceSizeListAdapter_111e7a98));
            } else {
                sizeItem.setTvSizeName(sizeModel.getSizeName());
            }
        }
        // Every row type takes part in selection, so the entrance row can also appear selected if
        // selectPosition was given its position.
        holder.itemView.setSelected(position == selectedPosition);
    }

    private RecyclerView.ViewHolder createVipViewHolder(ViewGroup parent) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "8")) {
            return (RecyclerView.ViewHolder) surgeon.surgeon$dispatch("8", new Object[]{this, parent});
        }
        Context context = parent.getContext();
        LinearLayout container = new LinearLayout(context);
        // A fixed 94x54dp black tile, with a 24dp icon stacked above an AllSizeItemView.
        container.setBackgroundColor(0xff000000);
        container.setGravity(Gravity.CENTER);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setLayoutParams(new ViewGroup.MarginLayoutParams(DimenUtil.dpToPx(94.0F), DimenUtil.dpToPx(54.0F)));
        ImageView ivIcon = new ImageView(parent.getContext());
        ivIcon.setImageDrawable(ResourceUtil.getDrawable("icon_all_size_entrance.png"));
        container.addView(ivIcon, new LinearLayout.LayoutParams(DimenUtil.dpToPx(24.0F), DimenUtil.dpToPx(24.0F)));
        container.addView(new AllSizeItemView(parent.getContext()));
        RecyclerView.ViewHolder vipViewHolder = new SpareViewHolder(container);
        // Clicking the entrance does not change the selection; it only forwards the position with
        // a null size to the menu view.
        vipViewHolder.itemView.setOnClickListener(view -> {
            int position = vipViewHolder.getLayoutPosition();
            if (position < 0) {
                return;
            }
            if (listener != null) {
                SelectSizeMenuView.onSizeItemClick(((SelectSizeCallback) listener).menuView, position, null);
            }
        });
        return vipViewHolder;
    }

    private RecyclerView.ViewHolder createUsedEntrance(ViewGroup parent) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "9")) {
            return (RecyclerView.ViewHolder) surgeon.surgeon$dispatch("9", new Object[]{this, parent});
        }
        Context context = parent.getContext();
        EnterSizeItemView item = new EnterSizeItemView(context);
        // The cast relies on EnterSizeItemView having MarginLayoutParams already set by its
        // constructor; this is edited in place rather than replaced.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) item.getLayoutParams();
        lp.width = DimenUtil.dpToPx(80.0F);
        lp.height = DimenUtil.dpToPx(54.0F);
        lp.rightMargin = DimenUtil.dpToPx(6.0F);
        item.setBackgroundResource(R.drawable.camera_entrance_size_bg_selector);

        item.tvSizeName.setTextColor(Color.WHITE);
        item.tvSizeName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        ViewGroup.MarginLayoutParams sizeNameLp = (ViewGroup.MarginLayoutParams) item.tvSizeName.getLayoutParams();
        sizeNameLp.bottomMargin = DimenUtil.dpToPx(2.0f);
        item.tvTip.setTextColor(Color.WHITE);
        item.tvTip.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        item.setTvSizeName(ResourceUtil.getString(R.string.EntranceSizeListAdapter_a0bfee17));
        item.tvTip.setText(ResourceUtil.getString(R.string.EntranceSizeListAdapter_d7098c55));

        RecyclerView.ViewHolder holder = new ExtraViewHolder(item);
        holder.itemView.setOnClickListener(view -> {
            int position = holder.getLayoutPosition();
            // Positions at or past the end of dataList are rejected, so this row only acts while
            // it sits on a size position.
            if (position < 0 || toDataIndex(position) >= dataList.size()) {
                return;
            }
            // Selection is updated before the listener is told, so the menu view sees the new
            // highlighted row.
            selectPosition(position);
            if (listener != null) {
                PhotoSizeModel sizeModel = null;
                if (getItemViewType(position) == TYPE_NORMAL) {
                    sizeModel = dataList.get(toDataIndex(position));
                }
                SelectSizeMenuView.onSizeItemClick(((SelectSizeCallback) listener).menuView, position, sizeModel);
            }
        });
        return holder;
    }

    private RecyclerView.ViewHolder createSizeViewHolder(ViewGroup parent) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "10")) {
            return (RecyclerView.ViewHolder) surgeon.surgeon$dispatch("10", new Object[]{this, parent});
        }
        Context context = parent.getContext();
        EnterSizeItemView item = new EnterSizeItemView(context);
        // As in createUsedEntrance, the item's existing MarginLayoutParams are changed in place,
        // using the screen-capped itemWidth.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) item.getLayoutParams();
        lp.height = DimenUtil.dpToPx(54.0F);
        lp.width = itemWidth;

        StateListDrawable sld = new StateListDrawable();
        // Black when not selected and SelectedBackgroundDrawable when selected, so
        // onBindViewHolder's setSelected call alone switches the look.
        sld.addState(new int[]{-android.R.attr.state_selected}, new ColorDrawable(Color.BLACK));
        sld.addState(new int[]{android.R.attr.state_selected}, new SelectedBackgroundDrawable());
        item.setBackground(sld);

        item.tvSizeName.setTextColor(Color.WHITE);
        item.tvSizeName.setMaxLines(2);
        item.tvSizeName.setEllipsize(TextUtils.TruncateAt.END);
        item.tvSizeName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        item.tvTip.setTextColor(Color.WHITE);
        // Size rows show only the name, up to two lines and ellipsized at the end.
        item.tvTip.setVisibility(View.GONE);

        RecyclerView.ViewHolder holder = new FallbackViewHolder(item);
        holder.itemView.setOnClickListener(view -> {
            int position = holder.getLayoutPosition();
            if (position < 0) {
                return;
            }
            selectPosition(position);
            if (listener != null) {
                // This holder is only created for TYPE_NORMAL, so the model is normally the
                // clicked size; null is passed only if the position is no longer a size row.
                PhotoSizeModel sizeModel = null;
                if (getItemViewType(position) == TYPE_NORMAL) {
                    sizeModel = dataList.get(toDataIndex(position));
                }
                SelectSizeMenuView.onSizeItemClick(((SelectSizeCallback) listener).menuView, position, sizeModel);
            }
        });
        return holder;
    }

    public void setListener(Listener listener) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this, listener});
            return;
        }
        this.listener = listener;
    }

    // Maps an adapter position to an index in dataList; they are the same here
    private int toDataIndex(int position) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "11")) {
            return ((Integer) surgeon.surgeon$dispatch("11", new Object[]{this, position})).intValue();
        }
        return position;
    }

    public int selectModel(PhotoSizeModel model) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "13")) {
            return (Integer) surgeon.surgeon$dispatch("13", new Object[]{this, model});
        }
        // Returns the index of the first size whose id matches, and selects it; with no match, or
        // a null model, it returns -1 and leaves the selection as it was.
        if (model == null) {
            return -1;
        }
        for (int i = 0; i < dataList.size(); i++) {
            if (dataList.get(i).getSizeId() == model.getSizeId()) {
                selectPosition(i);
                return i;
            }
        }
        return -1;
    }

    public void selectPosition(int position) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "12")) {
            surgeon.surgeon$dispatch("12", new Object[]{this, position});
            return;
        }
        // Positions up to and including the entrance row are accepted; anything past it is
        // ignored.
        if (position >= getItemCount()) {
            return;
        }
        this.selectedPosition = position;
        // Rebinds all rows so the old selection is cleared, then scrolls only if a list has been
        // attached.
        notifyDataSetChanged();
        if (recyclerView != null) {
            recyclerView.smoothScrollToPosition(position);
        }
    }
}
