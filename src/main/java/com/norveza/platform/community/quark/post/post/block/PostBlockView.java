/*
 * Shows a list of reasons for blocking a post, lets the user pick one, and hands the picked
 * category to a ButtonClickListener. At construction it inflates its layout, creates the
 * ReasonAdapter and starts an asynchronous request. That request's ReasonLoadCallback fills the
 * adapter through updateReasons. A tap on a row stores its position in selectedIndex, restyles the
 * OK button and rebinds every row so only that row shows the selected icon. applySkin repaints the
 * buttons and rows; it runs once at construction, and the view is registered with SkinHelper while
 * attached.
 */
package com.norveza.platform.community.quark.post.post.block;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bririlin.browser.R;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.operation.core.Request;
import com.norveza.platform.report.ReportReasonData;
import com.norveza.platform.skin.SkinHelper;

import java.util.List;

import locator.ServiceLocator;
import app.service.api.LegacyToastService;
import b60.SkinAware;
import operation2.OperationRegistry;

public class PostBlockView extends ConstraintLayout implements SkinAware {

    private TextView cancelButton;

    private TextView okButton;

    private ReasonAdapter reasonAdapter;

    private ButtonClickListener buttonClickListener;

    /**
     * Index into reasonAdapter.categories of the chosen row. -1 means nothing is chosen, which
     * keeps OK in its inactive style and makes it show a toast instead of reporting.
     */
    private int selectedIndex = -1;

    public PostBlockView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public PostBlockView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PostBlockView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.qk_post_block_reason_layout, this);

        // The close view and the cancel button have the same effect: onCancelClick, if a listener
        // is set.
        findViewById(R.id.close).setOnClickListener(v -> {
            if (buttonClickListener != null) {
                buttonClickListener.onCancelClick();
            }
        });

        RecyclerView listView = findViewById(R.id.list);
        listView.setLayoutManager(new LinearLayoutManager(context));
        listView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, int itemPosition, @NonNull RecyclerView parent) {
                super.getItemOffsets(outRect, itemPosition, parent);
                // Every row, the first included, gets an 8dp gap above it; the other offsets keep
                // what super set.
                outRect.top = DensityUtils.dpToPx(getContext(), 8);
            }
        });
        // The adapter must exist before the request starts, because the callback writes into it
        // through updateReasons.
        reasonAdapter = new ReasonAdapter();
        listView.setAdapter(reasonAdapter);

        PostBlockViewRef viewRef = new PostBlockViewRef(this);
        ReportReasonRequest request = new ReportReasonRequest("IllegalCirclePostReportItems");
        // Results arrive through ReasonLoadCallback, which uses built-in reasons when the result
        // is null.
        OperationRegistry.INSTANCE.createWorkFlow(new Request<ReportReasonData>(request, true)).async(new ReasonLoadCallback(viewRef));

        cancelButton = findViewById(R.id.button_cancel);
        okButton = findViewById(R.id.button_ok);

        cancelButton.setOnClickListener(v -> {
            if (buttonClickListener != null) {
                buttonClickListener.onCancelClick();
            }
        });
        okButton.setOnClickListener(v -> {
            // With a choice made, the listener receives the Category at selectedIndex. With none,
            // a toast asks the user to choose and nothing is reported.
            if (selectedIndex >= 0) {
                if (buttonClickListener != null) {
                    buttonClickListener.onReasonSelected(reasonAdapter.categories.get(selectedIndex));
                }
            } else {
                ServiceLocator.get(LegacyToastService.class).showToast("请选择屏蔽原因");
            }
        });

        // Must run after cancelButton, okButton and reasonAdapter are assigned, because applySkin
        // uses all three.
        applySkin();
    }

    /**
     * Active style when a row is chosen is CO10 text on a fixed light colour; the inactive style
     * is CO4 text on CO8. Both use a 12dp radius on all four corners.
     */
    private void updateButtonStyle() {
        if (selectedIndex >= 0) {
            okButton.setTextColor(getContext().getResources().getColor(R.color.CO10));
            okButton.setBackground(SkinHelper.createRoundRectDrawable(
                    0xFFE9EBFF,
                    DensityUtils.dpToPx(getContext(), 12),
                    DensityUtils.dpToPx(getContext(), 12),
                    DensityUtils.dpToPx(getContext(), 12),
                    DensityUtils.dpToPx(getContext(), 12)
            ));
        } else {
            okButton.setTextColor(getContext().getResources().getColor(R.color.CO4));
            okButton.setBackground(SkinHelper.createRoundRectDrawable(
                    getContext().getResources().getColor(R.color.CO8),
                    DensityUtils.dpToPx(getContext(), 12),
                    DensityUtils.dpToPx(getContext(), 12),
                    DensityUtils.dpToPx(getContext(), 12),
                    DensityUtils.dpToPx(getContext(), 12)
            ));
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Skin changes are listened for only while attached; the matching unregister runs before
        // super in onDetachedFromWindow.
        SkinHelper.registerSkinListener(getContext(), this);
    }

    @Override
    protected void onDetachedFromWindow() {
        SkinHelper.unregisterSkinListener(getContext(), this);
        super.onDetachedFromWindow();
    }

    /**
     * Replaces the adapter's list with the data's categories and rebinds every row; selectedIndex
     * is left unchanged.
     */
    public static void updateReasons(PostBlockView postBlockView, ReportReasonData data) {
        postBlockView.reasonAdapter.categories = data.getCategory();
        postBlockView.reasonAdapter.notifyDataSetChanged();
    }

    public void setOnButtonClickListener(ButtonClickListener buttonClickListener) {
        this.buttonClickListener = buttonClickListener;
    }

    @Override
    public void applySkin() {
        cancelButton.setBackground(SkinHelper.createRoundRectDrawable(
                getContext().getResources().getColor(R.color.CO7),
                DensityUtils.dpToPx(getContext(), 12),
                DensityUtils.dpToPx(getContext(), 12),
                DensityUtils.dpToPx(getContext(), 12),
                DensityUtils.dpToPx(getContext(), 12)
        ));
        // Rebinding rebuilds each row's CO8 background from the current resources.
        reasonAdapter.notifyDataSetChanged();
        updateButtonStyle();
    }

    /**
     * Rows are bound from categories; a null list shows zero rows.
     */
    private class ReasonAdapter extends RecyclerView.Adapter {

        private List<ReportReasonData.Category> categories;

        @Override
        public int getItemCount() {
            return categories != null ? categories.size() : 0;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ReasonViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.qk_post_block_reason_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
            ReasonViewHolder reasonViewHolder = (ReasonViewHolder) viewHolder;
            ReportReasonData.Category category = categories.get(position);
            reasonViewHolder.reasonText.setText(category.getText());
            reasonViewHolder.setPosition(position);
            // The position is stored so the row's click handler knows which index to select; the
            // icon shows whether this row is the current choice.
            reasonViewHolder.setSelectedState(selectedIndex == position);

            viewHolder.itemView.setBackground(SkinHelper.createRoundRectDrawable(
                    getContext().getResources().getColor(R.color.CO8),
                    DensityUtils.dpToPx(getContext(), 8),
                    DensityUtils.dpToPx(getContext(), 8),
                    DensityUtils.dpToPx(getContext(), 8),
                    DensityUtils.dpToPx(getContext(), 8)
            ));
        }
    }

    private class ReasonViewHolder extends RecyclerView.ViewHolder {

        private final TextView reasonText;
        private final ImageView selectIcon;

        private int position;

        public void setPosition(int position) {
            this.position = position;
        }

        public ReasonViewHolder(@NonNull View itemView) {
            super(itemView);
            reasonText = itemView.findViewById(R.id.reason_text);
            selectIcon = itemView.findViewById(R.id.select_icon);
            // Tapping a new row works like this: with selectedIndex at -1, tapping row 2 sets it
            // to 2, switches OK to its active style and rebinds all rows so only row 2 shows the
            // selected icon. Tapping the chosen row again changes nothing, so a choice cannot be
            // cleared here.
            itemView.setOnClickListener(v -> {
                if (position != getOuterView().selectedIndex) {
                    getOuterView().selectedIndex = position;
                    getOuterView().updateButtonStyle();
                    ((ReasonAdapter) (getOuterView().reasonAdapter)).notifyDataSetChanged();
                }
            });
        }

        public void setSelectedState(boolean selected) {
            final int iconResource = selected ? R.drawable.post_reason_selected : R.drawable.post_reason_unselect;
            selectIcon.setImageResource(iconResource);
        }

        private PostBlockView getOuterView() {
            return PostBlockView.this;
        }
    }

    /**
     * Implemented by the host to react to cancel or close and to a confirmed reason.
     */
    public interface ButtonClickListener {

        void onCancelClick();

        void onReasonSelected(ReportReasonData.Category category);
    }
}
