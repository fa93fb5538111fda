/*
 * Renders one row of a manageable content list from a ResultBean: a title that may carry a leading
 * icon, two optional description lines, a review-status badge and a menu group shown only for
 * items whose isSuccess is true. bindData stores the holder and item and sets visibility.
 * onSkinUpdate rebuilds the title and all colors from the stored item and ends by reapplying the
 * drag background. The drag handle and long presses report drag starts to the ItemListener.
 * Deletion goes through a confirmation dialog whose texts come from the BookCaptureProcessor.
 */
package com.norveza.platform.community.quark.circle.manager.topic.page.widgets;

import android.content.Context;
import android.graphics.ColorFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.bravadex.android.template.core.BookCaptureProcessor;
import com.bririlin.browser.R;
import com.norveza.platform.framework.api.router.RouterApi;
import com.norveza.platform.framework.util.ClickUtils;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.skin.SkinHelper;
import com.norveza.platform.widgets.DynamicDrawableSpanEx;
import com.norveza.platform.widgets.dialog.PlatformDialog;
import com.norveza.platform.widgets.recycler.SimpleViewHolder;

import app.model3.ResultBean;
import locator.ServiceLocator;
import b60.SkinAware;

public class ContentItemView extends ConstraintLayout implements SkinAware, View.OnClickListener {

    private TextView titleView;

    private TextView descView1;

    private ImageView dragHandle;

    private TextView descView2;

    private View divider;

    private Group menuGroup;

    private TextView statusView;

    private ImageView deleteButton;

    private ItemListener itemListener;

    /**
     * Holder of the bound row, handed to the listener when a drag starts; it stays null until
     * bindData, and while it is null neither drag path acts.
     */
    private SimpleViewHolder dragHolder;

    private ResultBean item;

    /**
     * Last value given to setDragState, kept so onSkinUpdate can rebuild the matching background.
     */
    private boolean dragging;

    private BookCaptureProcessor templateEngine;

    public ContentItemView(@NonNull Context context, @NonNull BookCaptureProcessor templateEngine, @NonNull ItemListener itemListener) {
        super(context);
        this.templateEngine = templateEngine;
        this.itemListener = itemListener;
        int paddingH = DensityUtils.dip2px(context, 16);
        int paddingV = DensityUtils.dip2px(context, 14);
        // Padding is 16dp horizontally and 14dp vertically, with a 53dp minimum height, and is set
        // before the item layout is inflated into this view.
        setPadding(paddingH, paddingV, paddingH, paddingV);
        setMinHeight(DensityUtils.dip2px(context, 53));
        LayoutInflater.from(context).inflate(R.layout.qk_circle_manage_content_list_item, this);
        titleView = findViewById(R.id.tv_title);
        descView1 = findViewById(R.id.tv_desc1);
        descView2 = findViewById(R.id.tv_desc2);
        divider = findViewById(R.id.view_desc_divider);
        statusView = findViewById(R.id.tv_status);
        deleteButton = findViewById(R.id.iv_delete);
        dragHandle = findViewById(R.id.iv_drag);
        menuGroup = findViewById(R.id.group_menu);
        setOnClickListener(this);
        deleteButton.setOnClickListener(this);

        // A long press starts a drag for a successful item and otherwise reports a long press
        // without a drag; nothing happens before bindData. Returning false leaves the long press
        // unconsumed.
        setOnLongClickListener(v -> {
            if (dragHolder != null && item != null) {
                if (item.isSuccess()) {
                    itemListener.startDrag(dragHolder);
                } else {
                    itemListener.onLongClickWithoutDrag();
                }
            }
            return false;
        });
        // Every touch event on the handle, not only the first, calls startDrag, and each one is
        // consumed once a holder is bound.
        dragHandle.setOnTouchListener((view, motionEvent) -> {
            if (dragHolder != null) {
                itemListener.startDrag(dragHolder);
                return true;
            }
            return false;
        });
    }

    public interface ItemListener {

        /** Starts dragging the given row. */
        void startDrag(SimpleViewHolder holder);

        /** Long press on an item that cannot be dragged. */
        void onLongClickWithoutDrag();

        /** Deletion confirmed in the dialog. */
        void deleteItem(ResultBean item);
    }

    public void bindData(SimpleViewHolder holder, ResultBean data) {
        // Null data is ignored, which leaves the previous holder, item and views in place.
        if (data != null) {
            this.dragHolder = holder;
            this.item = data;
            // Both description lines and the divider appear together, only when msg is non-empty;
            // the second line shows the url.
            if (!TextUtils.isEmpty(this.item.getMsg())) {
                descView1.setText(data.getMsg());
                descView2.setText(data.getUrl());
                descView1.setVisibility(View.VISIBLE);
                descView2.setVisibility(View.VISIBLE);
                divider.setVisibility(View.VISIBLE);
            } else {
                descView1.setVisibility(View.GONE);
                descView2.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
            }

            // Count 1 and 3 each show a badge with its own text, and other values hide it.
            // onSkinUpdate chooses the badge color with the same cases.
            if (item.getCount() == 1) {
                statusView.setText("审核中");
                statusView.setVisibility(View.VISIBLE);
            } else if (item.getCount() == 3) {
                statusView.setText("审核未通过");
                statusView.setVisibility(View.VISIBLE);
            } else {
                statusView.setText("");
                statusView.setVisibility(View.GONE);
            }

            if (data.isSuccess()) {
                menuGroup.setVisibility(View.VISIBLE);
            } else {
                menuGroup.setVisibility(View.GONE);
            }

            // The title text is set in onSkinUpdate, so binding has to end with this call.
            onSkinUpdate();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        SkinHelper.registerSkinListener(getContext(), this);
        // Refreshes on attach so that colors changed while the view was detached are applied
        // before the listener takes over.
        onSkinUpdate();
    }

    @Override
    public void onClick(View view) {
        if (!ClickUtils.isFastClickView(view)) {
            return;
        }
        if (item != null && itemListener != null) {
            if (view == this) {
                // A row tap navigates only for an unsuccessful item with a non-empty error, which
                // is opened as a route together with the item's extras.
                if (!item.isSuccess() && !TextUtils.isEmpty(item.getError())) {
                    RouterApi routerService = ServiceLocator.getApi(RouterApi.class);
                    routerService.openRoute(item.getError(), item.getExtras());
                }
            } else if (view == deleteButton) {
                PlatformDialog.Builder builder = new PlatformDialog.Builder(getContext());
                builder.setTitle(templateEngine.getConfigText("config_delete_dialog_title"));
                builder.setMessage(templateEngine.getConfigText("config_delete_dialog_content"));
                builder.setRequestCode(2203);
                // Only the positive button reports the deletion; the negative button just closes
                // the dialog.
                builder.setPositiveButton("确定", (dialog, which) -> itemListener.deleteItem(item));
                builder.setNegativeButton("取消", null);
                builder.build().show();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SkinHelper.unregisterSkinListener(getContext(), this);
    }

    public void setDragState(boolean dragging) {
        this.dragging = dragging;
        if (dragging) {
            // While dragging, the row gets SkinHelper's stroked drawable built from CO6, a 1dp
            // width, CO9 and an 8dp radius. At rest it gets a CO30 fill with 8dp rounded corners.
            setBackground(SkinHelper.createStrokedDrawable(getResources().getColor(R.color.CO6), DensityUtils.dip2px(getContext(), 1), getResources().getColor(R.color.CO9), DensityUtils.dip2px(getContext(), 8)));
        } else {
            int radius = DensityUtils.dip2px(getContext(), 8);
            setBackground(SkinHelper.createRoundRectDrawable(getResources().getColor(R.color.CO30), radius, radius, radius, radius));
        }
    }

    @Override
    public void onSkinUpdate() {
        int statusColor = 0;
        if (item != null) {
            String title = item.getName();
            int viewId = item.getCode();
            // A non-zero code is used as the drawable resource for an icon span on the title; zero
            // leaves the title as plain text.
            if (viewId != 0) {
                // leading space is replaced by the icon span
                SpannableString span = new SpannableString(" " + title);

                DynamicDrawableSpanEx drawableSpan = new DynamicDrawableSpanEx(getContext(), viewId, 2);
                drawableSpan.setOffsets(0, DensityUtils.dip2px(getContext(), 2), 0, 0);
                // The span covers only index 0, the added space. For example, the title "News"
                // becomes " News", with the icon drawn in place of the space.
                span.setSpan(drawableSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                titleView.setText(span);
            } else {
                titleView.setText(title);
            }

            if (item.getCount() == 1) {
                statusColor = getResources().getColor(R.color.CO12);
            } else if (item.getCount() == 3) {
                statusColor = getResources().getColor(R.color.CO13);
            }
        }
        int titleColor = getResources().getColor(R.color.CO1);
        titleView.setTextColor(titleColor);

        int descColor = getResources().getColor(R.color.CO3);
        descView1.setTextColor(descColor);

        int descColor2 = getResources().getColor(R.color.CO3);
        descView2.setTextColor(descColor2);

        int dividerColor = getResources().getColor(R.color.CO3);
        divider.setBackgroundColor(dividerColor);

        ColorFilter dragColorFilter = SkinHelper.createLightingFilter(getResources().getColor(R.color.CO3));
        dragHandle.setColorFilter(dragColorFilter);

        ColorFilter colorFilter = SkinHelper.createLightingFilter(getResources().getColor(R.color.CO3));
        deleteButton.setColorFilter(colorFilter);

        // Zero means no badge color, so other statuses keep the badge's previous colors while
        // bindData has hidden it.
        if (statusColor != 0) {
            statusView.setTextColor(statusColor);
            int bg = SkinHelper.applyAlpha(statusColor, 0.1f);
            int radius = DensityUtils.dip2px(getContext(), 4);
            statusView.setBackground(SkinHelper.createRoundRectDrawable(bg, radius, radius, radius, radius));
        }

        // Reapplies the drag or resting background so that its colors follow the current skin.
        setDragState(dragging);
    }
}
