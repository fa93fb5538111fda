/*
 * Builds a filter help popup in code: a rounded card with a title row and a close icon, one row
 * per FilterItem, and a small arrow image below the card. It plugs into PopLayer through PopView.
 * alignArrow is the only PopView method that does real work: it slides the arrow under the anchor
 * after PopLayer has placed the card. Closing is handed to a listener set with
 * setOnCloseClickListener. The other callbacks do nothing, so back presses are not consumed and
 * dismissal needs no cleanup.
 */
package com.alrivik.feature.study.edit.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.ArrayList;

import util.DensityUtil;

public class PopFilterSelectView extends LinearLayout implements PopView{

    private ImageView arrowView;
    /**
     * Optional; while it is null, taps on the close icon do nothing.
     */
    private View.OnClickListener closeClickListener;

    public PopFilterSelectView(@NonNull Context context) {
        super(context);
        // An elevation of 2dp, converted to pixels, so the popup draws a shadow above sibling
        // views.
        this.setElevation(ResourceUtil.convertDipToPixels(2));
        this.setOrientation(VERTICAL);

        // Filled below with three entries, in the order the rows appear on the card.
        ArrayList<FilterItem> filterItemList = new ArrayList<>(2);

        // The card container. It holds the title row and every filter row, and it gets the rounded
        // background further down.
        LinearLayout title = new LinearLayout(context);
        title.setPadding(0, DensityUtil.dpToPx(16), 0, DensityUtil.dpToPx(12));
        this.addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        title.setOrientation(VERTICAL);

        LinearLayout titleContent = new LinearLayout(context);
        titleContent.setOrientation(HORIZONTAL);
        TextView titleText = new TextView(context);
        titleText.setText(ResourceUtil.getString(R.string.PopFilterSelectView_f18e461e));
        titleText.setTextSize(16);
        titleText.setTextColor(Color.WHITE);
        titleContent.addView(titleText);

        // Used only for the title row, giving it 16dp side margins inside the card.
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.leftMargin = DensityUtil.dpToPx(16);
        lp.rightMargin = DensityUtil.dpToPx(16);


        ImageView closeImage = new ImageView(context);
        closeImage.setImageBitmap(ResourceUtil.getBitmap("edit_window_close_tips_buttom.png",
                DensityUtil.dpToPx(12), DensityUtil.dpToPx(12),
                null, false, true));
        // With weight 1 the close icon takes the remaining width of the row, and FIT_END draws the
        // 12dp bitmap at its right end. That puts the icon at the card's right edge.
        closeImage.setScaleType(ImageView.ScaleType.FIT_END);
        closeImage.setOnClickListener(v -> {
            if (this.closeClickListener != null) {
                closeClickListener.onClick(v);
            }
        });
        LinearLayout.LayoutParams imgLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        imgLp.weight = 1f;
        titleContent.addView(closeImage, imgLp);
        title.addView(titleContent, lp);

        String str = ResourceUtil.getString(R.string.PopFilterSelectView_2f145cec);
        String str2 = ResourceUtil.getString(R.string.PopFilterSelectView_5f275da5);
        FilterItem filterItem = new FilterItem(str, str2, "edit_window_sharpen_filter.png");
        filterItemList.add(filterItem);

        String bw_str = ResourceUtil.getString(R.string.PopFilterSelectView_3612f846);
        String bw_desc = ResourceUtil.getString(R.string.PopFilterSelectView_ec86bbaa);
        FilterItem bw_filterItem = new FilterItem(bw_str, bw_desc, "edit_window_bw_filter.png");
        filterItemList.add(bw_filterItem);

        String paper_str = ResourceUtil.getString(R.string.PopFilterSelectView_d076d2e6);
        String paper_desc = ResourceUtil.getString(R.string.PopFilterSelectView_6dbd464e);
        FilterItem paperItem = new FilterItem(paper_str, paper_desc, "edit_window_brightening_filter.png");
        filterItemList.add(paperItem);

        // Each row is 52dp tall, with 8dp margins on every side and 12dp of right padding, and
        // rows are added to the card in list order.
        for (FilterItem item : filterItemList) {
            TipsItemView tipsItemView = new TipsItemView(getContext());
            tipsItemView.bind(item);
            LayoutParams lp1 = new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(52));
            lp1.leftMargin = DensityUtil.dpToPx(8);
            lp1.rightMargin = DensityUtil.dpToPx(8);
            lp1.topMargin = DensityUtil.dpToPx(8);
            lp1.bottomMargin = DensityUtil.dpToPx(8);
            tipsItemView.setPadding(0, 0, DensityUtil.dpToPx(12), 0);
            title.addView(tipsItemView, lp1);
        }

        int radius = DensityUtil.dpToPx(12);
        // All corners use 12dp. The arrow is added after the card in a vertical layout, so it sits
        // directly beneath the card.
        title.setBackgroundDrawable(ResourceUtil.getRoundRectDrawable(radius, radius, radius, radius, Color.parseColor("#535EFF")));

        arrowView = new ImageView(context);
        arrowView.setImageDrawable(ResourceUtil.getDrawable("edit_window_tips_bottom_arraw.png"));
        this.addView(arrowView, new LayoutParams(DensityUtil.dpToPx(20), DensityUtil.dpToPx(6)));

    }

    public void setOnCloseClickListener(View.OnClickListener listener) {
        this.closeClickListener = listener;
    }

    /**
     * Acts only when down is true, which PopLayer passes when it places the popup above its
     * anchor. It centres the arrow on the anchor: the anchor's window x minus this view's window
     * x, plus half the width difference. Example: anchor at x=300 with width 100, popup at x=184,
     * arrow width 40 gives offset 116 and total 60, so the translation is 116 + 30 = 146. Both
     * views must already be measured and laid out.
     */
    @Override
    public void alignArrow(View view, boolean down) {
        if (down) {
            int[] location = new int[2];
            view.getLocationInWindow(location);
            int[] location2 = new int[2];
            this.getLocationInWindow(location2);
            int offset = location[0] - location2[0];
            int total = view.getMeasuredWidth() - arrowView.getMeasuredWidth();
            arrowView.setTranslationX(offset + total / 2);
        }
    }

    @Override
    public View getView() {
        return this;
    }

    public void setStateListener(StateListener stateListener) {

    }

    @Override
    public void setPopViewControl(ViewControl viewControl) {

    }

    /**
     * Returning false leaves the back press unhandled, so PopLayer.handleBackPress also returns
     * false.
     */
    @Override
    public boolean handleKeyBack() {
        return false;
    }

    @Override
    public void onDismiss() {
    }

    /**
     * One filter row: a 28dp icon centred vertically, then a column with a bold 14sp title and a
     * 10sp subtitle in translucent white.
     */
    public static class TipsItemView extends LinearLayout {
        private final ImageView icon;
        private final TextView titleView;
        private final TextView subtitleView;

        public TipsItemView(Context context) {
            super(context);
            this.setOrientation(HORIZONTAL);
            this.icon = new ImageView(context);
            LayoutParams lp = new LayoutParams(DensityUtil.dpToPx(28), DensityUtil.dpToPx(28));
            lp.leftMargin = DensityUtil.dpToPx(8);
            lp.gravity = Gravity.CENTER_VERTICAL;
            lp.rightMargin = DensityUtil.dpToPx(8);
            this.addView(icon, lp);

            LinearLayout ll = new LinearLayout(context);
            ll.setOrientation(VERTICAL);
            this.titleView = new TextView(context);
            this.titleView.setTextSize(14);
            this.titleView.setTypeface(Typeface.DEFAULT_BOLD);
            this.titleView.setTextColor(Color.WHITE);
            LayoutParams titlelp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            titlelp.bottomMargin = DensityUtil.dpToPx(1);
            ll.addView(this.titleView, titlelp);

            this.subtitleView = new TextView(context);
            this.subtitleView.setTextSize(10);
            this.subtitleView.setTextColor(Color.parseColor("#CCFFFFFF"));
            ll.addView(this.subtitleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

            LayoutParams llp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            llp.gravity = Gravity.CENTER_VERTICAL;
            this.addView(ll, llp);
        }

        /**
         * This method only ever sets the subtitle to GONE and never back to visible, so each row
         * is bound once.
         */
        public void bind(FilterItem item) {
            titleView.setText(item.title);
            subtitleView.setText(item.subtitle);
            if (TextUtils.isEmpty(item.subtitle)) {
                subtitleView.setVisibility(GONE);
            }
            icon.setImageDrawable(ResourceUtil.getDrawable(item.iconName));
        }

        /**
         * Selection only changes the background: a rounded fill when selected, none otherwise. The
         * radius 10 is passed as is, unlike the dp-converted radii elsewhere.
         */
        @Override
        public void setSelected(boolean a) {
            if (a) {
                this.setBackgroundDrawable(ResourceUtil.getRoundRectDrawable(10, 10, 10, 10, Color.parseColor("#535EFF")));
            }
            else {
                this.setBackgroundDrawable(null);
            }
        }
    }

    /**
     * Holds the values for one row: its title, its subtitle and the asset name of its icon.
     */
    private static class FilterItem{
        public final String title;
        public final String subtitle;
        public final String iconName;

        public FilterItem(String title, String subtitle, String iconName) {
            this.title = title;
            this.subtitle = subtitle;
            this.iconName = iconName;
        }
    }
}
