/*
 * A horizontal list of hot discussion cards. Each card is a CircleDetailHotDiscussWidget built in
 * non-list mode, so its exposure goes through its own ExposeHelper. The circle id from setCircleId
 * is read each time an item binds.
 */
package com.norveza.platform.community.quark.circle.detail.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.norveza.platform.community.quark.post.bean.PostInfo;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.widgets.ListWidget;

public class CircleDetailMultiHotDiscountWidget extends ListWidget<PostInfo> {

    private String circleId;

    public CircleDetailMultiHotDiscountWidget(@NonNull Context context) {
        this(context, null);
    }

    public CircleDetailMultiHotDiscountWidget(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // bindItem and onItemClick act on the view stored in createView, not on the view argument,
        // so they rely on each factory serving the one view it created.
        setItemViewCreator(HotDiscussItemFactory::new);
        setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        addSpacingWithEdges(0, 20, false, true);
        // Item exposure is turned on for this list.
        setItemExposeEnabled(true);
    }

    public void setCircleId(String circleId) {
        // Only items bound after this call get the new id; cards already bound keep the old one.
        this.circleId = circleId;
    }

    private class HotDiscussItemFactory extends ListWidget.ItemCreator<PostInfo> {
        CircleDetailHotDiscussWidget hotDiscussView;

        @Override
        public View createView(Context context) {
            // false selects helper-driven exposure for the card.
            hotDiscussView = new CircleDetailHotDiscussWidget(context, false);
            // Each card has a fixed size of 304 x 62 dp, converted with this list's context.
            ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(
                    DensityUtils.dpToPx(CircleDetailMultiHotDiscountWidget.this.getContext(), 304.0F),
                    DensityUtils.dpToPx(CircleDetailMultiHotDiscountWidget.this.getContext(), 62.0F)
            );
            hotDiscussView.setLayoutParams(layoutParams);
            return hotDiscussView;
        }

        @Override
        public void bindItem(@NonNull View view, @NonNull PostInfo postInfo, int i) {
            hotDiscussView.bindPost(circleId, postInfo);
        }

        @Override
        public void onBindCompleted() {

        }

        @Override
        public void onItemClick(@NonNull View view, @NonNull PostInfo postInfo, int i) {
            hotDiscussView.openPost();
        }
    }
}
