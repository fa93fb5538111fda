/*
 * Hosts the horizontal strip of hot-recommendation cards. bindOutItems stores the card list and
 * installs a horizontal linear layout. For each card, OutItemAdapter computes a width from the
 * screen width and the card count, then picks the scroll mode for the strip and for the card's
 * inner list. It passes that count and width to CircleHotRecommendOutItemView.setOutItemData. The
 * stored list is read at bind time, so it is the same list handed to listWidget.setData.
 */
package com.norveza.platform.community.quark.home.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.norveza.platform.community.quark.home.data.CircleHotRecommendOutInfo;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.widgets.ListWidget;

import java.util.List;

// 热门推荐
public class CircleHotRecommendView extends ConstraintLayout  {
    private final Context context;

    private ListWidget<CircleHotRecommendOutInfo> listWidget;
    /**
     * Read by every bindItem call to get the card count.
     */
    private List<CircleHotRecommendOutInfo> outInfoList;

    public CircleHotRecommendView(@NonNull Context context) {
        this(context, null);
    }

    public CircleHotRecommendView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleHotRecommendView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        listWidget = new ListWidget<>(context);
        listWidget.setId(257);
        listWidget.setItemExposeEnabled(true);
        LayoutParams listParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        listParams.topToTop = LayoutParams.PARENT_ID;
        addView(listWidget, listParams);
    }

    public void bindOutItems(int availableWidth, List<CircleHotRecommendOutInfo> outItems) {
        this.outInfoList = outItems;
        // The factory returns a new OutItemAdapter each time it is asked for a creator.
        listWidget.setItemViewCreator(new ListWidget.ItemCreatorFactory<CircleHotRecommendOutInfo>() {
            @Override
            public ListWidget.ItemCreator<CircleHotRecommendOutInfo> createItemCreator() {
                return new OutItemAdapter();
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(
                getContext(), LinearLayoutManager.HORIZONTAL, false);
        listWidget.setLayoutManager(layoutManager);
        listWidget.setData(outItems);
    }

    private class OutItemAdapter extends ListWidget.ItemCreator {
        private CircleHotRecommendOutItemView itemView;
        /**
         * Captured in createView and used by bindItem for screen width and dp conversion, so
         * bindItem relies on createView having run first.
         */
        private Context context;

        @Override
        public View createView(Context context) {
            this.context = context;
            itemView = new CircleHotRecommendOutItemView(context);
            return itemView;
        }

        @Override
        public void bindItem(@NonNull View itemView, @NonNull Object itemData, int position) {
            CircleHotRecommendOutInfo curInfo = (CircleHotRecommendOutInfo) itemData;
            int screenWidth = DensityUtils.getScreenWidth(context);
            // Existing params are reused when present; both branches below set both margins, so
            // values from an earlier bind are overwritten.
            ViewGroup.MarginLayoutParams params = (MarginLayoutParams) itemView.getLayoutParams();
            if (params == null) {
                params = new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            }
            int width = 0;
            int outItemCount = outInfoList.size();
            if (outItemCount > 0) {
                // With one card, strip scrolling is not forced and the card spans the screen less
                // 12dp on each side. Example: 1080px at density 3 gives 1008px.
                if (outItemCount == 1) {
                    listWidget.setForceHorizontalScroll(false);
                    width = screenWidth - DensityUtils.dip2px(context, 24f);
                    params.width = width;
                    params.rightMargin = DensityUtils.dip2px(itemView.getContext(), 12f);
                    params.leftMargin = DensityUtils.dip2px(itemView.getContext(), 12f);
                } else {
                    listWidget.enableForceScroll();
                    int leftMargin = DensityUtils.dip2px(context, 48f);
                    if (position == 0) {
                        params.rightMargin = DensityUtils.dip2px(itemView.getContext(), 12f);
                        params.leftMargin = DensityUtils.dip2px(itemView.getContext(), 12f);
                    } else {
                        params.leftMargin = DensityUtils.dip2px(itemView.getContext(), 0f);
                        params.rightMargin = DensityUtils.dip2px(itemView.getContext(), 12f);
                    }
                    // With several cards, width is (screen minus 48dp) divided by 1.5. Example:
                    // 1080px at density 3 gives (1080 − 144) / 1.5 = 624px. Only the first card
                    // has a 12dp left margin, and every card has a 12dp right margin.
                    width = (int) ((screenWidth - DensityUtils.dip2px(context, 48f)) / 1.5f);
                    params.width = width;
                }
                params.height = LayoutParams.WRAP_CONTENT;
            }
            itemView.setLayoutParams(params);
            // The card receives the width computed here, from which it derives its inner cell
            // widths; with an empty list, width stays 0.
            if (itemView instanceof CircleHotRecommendOutItemView) {
                CircleHotRecommendOutItemView tarOutItemView = ((CircleHotRecommendOutItemView) itemView);
                if (outItemCount == 1) {
                    tarOutItemView.disableScroll();
                } else {
                    tarOutItemView.enableScroll();
                }
                tarOutItemView.setOutItemData(outItemCount, width, curInfo);
            }
        }

        @Override
        public void onItemClick(@NonNull View itemView, @NonNull Object itemData, int position) {
            CircleHotRecommendOutInfo curInfo = (CircleHotRecommendOutInfo) itemData;
        }

        @Override
        public void onBindCompleted() {
            // Skin is applied after binding because the card's onSkinUpdate needs outInfo, which
            // setOutItemData has just set.
            if (itemView != null) {
                itemView.onSkinUpdate();
            }
        }
    }

}
