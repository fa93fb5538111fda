/*
 * Shows circles in a horizontally scrolling ListWidget. Both constructors set a horizontal
 * LinearLayoutManager and an item creator. The creator builds a HorizontalCircleItemView scaled by
 * the widget's current ratio, and its bindItem fills that view and attaches a CircleClickListener
 * carrying the item. The click listener is read at bind time, so setOnItemClickListener affects
 * views bound after the call. The scale ratio is read only when a view is created, so
 * setScaleRatio affects only views created after the call.
 */
package com.norveza.platform.community.quark.circle.mine.horizontal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.norveza.platform.community.quark.circle.repository.bean.CircleInfo;
import com.norveza.platform.skin.SkinHelper;
import com.norveza.platform.widgets.ListWidget;

/**
 * 圈子水平列表
 */
public class HorizontalCircleListWidget extends ListWidget<CircleInfo> {

    private HorizontalCircleListWidget.OnCircleClickListener clickListener;
    /**
     * A ratio of 1 leaves item sizes unchanged.
     */
    private float scaleRatio = 1f;

    public HorizontalCircleListWidget(@NonNull Context context) {
        super(context);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        setLayoutManager(layoutManager);
        // CircleItemAdapter is an inner class, so it reads this widget's clickListener and
        // scaleRatio when it runs.
        setItemViewCreator(() -> new HorizontalCircleListWidget.CircleItemAdapter());
    }

    public HorizontalCircleListWidget(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        setLayoutManager(layoutManager);
        setItemViewCreator(() -> new HorizontalCircleListWidget.CircleItemAdapter());
    }

    class CircleItemAdapter extends ListWidget.ItemCreator<CircleInfo> {
        @Override
        public void bindItem(@NonNull View view, @NonNull CircleInfo item, int position) {
            HorizontalCircleItemView circleItemView = (HorizontalCircleItemView) view;
            circleItemView.setData(item);

            // Without a listener, the view's click handler is cleared, so a reused view does not
            // keep the listener of a previously bound item.
            if (clickListener != null) {
                view.setOnClickListener(new CircleClickListener(clickListener, item));
            } else {
                view.setOnClickListener(null);
            }
        }

        @Override
        public void onItemClick(@NonNull View view, @NonNull CircleInfo item, int position) {
            // bindItem gives each view its own click listener; this is the widget's route to it.
            if (clickListener != null) {
                clickListener.onItemClick(item);
            }
        }

        @Override
        public View createView(Context context) {
            HorizontalCircleItemView itemView = new HorizontalCircleItemView(context);
            // The ratio is applied once, when the view is created; rebinding a reused view does
            // not rescale it.
            itemView.setScaleRatio(scaleRatio);
            return itemView;
        }

        @Override
        public void onViewRecycled2(@NonNull View view) {
            HorizontalCircleItemView circleItemView = (HorizontalCircleItemView) view;
            // This balances the skin registration that setData makes on each bind.
            SkinHelper.unregisterSkinListener(circleItemView.getContext(), circleItemView);
        }
    }

    public void setOnItemClickListener(HorizontalCircleListWidget.OnCircleClickListener listener) {
        clickListener = listener;
    }

    public void setScaleRatio(float radio) {
        // Item views that already exist keep their old size; only views created later use the new
        // ratio.
        scaleRatio = radio;
    }

    public interface OnCircleClickListener {
        void onItemClick(@NonNull CircleInfo circleInfo);
    }

}
