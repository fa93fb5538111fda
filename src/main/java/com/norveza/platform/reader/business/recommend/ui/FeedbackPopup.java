/*
 * Builds and positions a small popup listing feedback options next to an anchor view. The
 * constructor assembles a vertical column of up arrow, option list and down arrow, dims the host
 * activity, and measures the result once. showAtAnchor later uses that size to place the popup
 * below the anchor, or above it if it would run past the screen bottom, and shows the arrow on the
 * matching side. Tapping an option reports it to the listener, may show a toast tip, and dismisses
 * the popup. The popup's dismiss listener then restores the activity window and tells the
 * listener.
 */
package com.norveza.platform.reader.business.recommend.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.service.api.LegacyToastService;

import com.bririlin.browser.R;
import com.norveza.platform.framework.util.ClickUtils;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.reader.business.recommend.data.ChapterEndBookRecommend;
import com.norveza.platform.skin.SkinHelper;
import com.norveza.platform.widgets.ImageWidget;
import com.norveza.platform.widgets.ListWidget;

import java.util.List;

import b60.SkinAware;
import locator.ServiceLocator;

public class FeedbackPopup extends PopupWindow implements SkinAware {

    private int popupWidth;
    private int popupHeight;
    private ImageView arrowUp;
    private ImageView arrowDown;
    private ListWidget<ChapterEndBookRecommend.Feedback> feedbackList;
    Context context;

    public FeedbackPopup(View view, List<ChapterEndBookRecommend.Feedback> feedbackList,
                         FeedbackListener listener) {
        super(view.getContext());

        // Focusable and outside-touchable with a transparent background, so a tap outside or the
        // back key dismisses the popup.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setFocusable(true);
        setOutsideTouchable(true);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        this.context = view.getContext();
        SkinHelper.registerSkinListener(context, this);

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        setContentView(content);

        arrowUp = new ImageView(context);
        arrowUp.setImageResource(R.drawable.recommend_books_pop_arrow);
        content.addView(arrowUp, new LinearLayout.LayoutParams(
                DensityUtils.dpToPx(context, 26),
                DensityUtils.dpToPx(context, 8)
        ));

        // With a null or empty list only the arrows are added, so the popup has no option rows and
        // feedbackList stays null.
        if (feedbackList != null && feedbackList.size() > 0) {
            this.feedbackList = new ListWidget<>(context);
            this.feedbackList.setLayoutManager(new LinearLayoutManager(context));
            this.feedbackList.setMaxCount(6);
            // The factory hands each creator this popup and the listener, so a row can report its
            // choice and then dismiss the popup.
            this.feedbackList.setItemViewCreator(() -> new FeedbackItemCreator(this, listener));
            this.feedbackList.setData(feedbackList);

            content.addView(this.feedbackList, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            ));
        }

        applySkin();
        // While the popup is up, sets the host window's alpha to 0.5 and adds FLAG_DIM_BEHIND;
        // when no activity is found the window is left alone.
        Activity activity = SkinHelper.findActivity(context);
        if (activity != null) {
            WindowManager.LayoutParams params = activity.getWindow().getAttributes();
            params.alpha = .5f;
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            activity.getWindow().setAttributes(params);
        }

        // On dismiss this stops skin callbacks, sets the host window's alpha back to 1, then
        // notifies the listener, which RecommendBooksView turns into an onHide call to its page.
        setOnDismissListener(() -> {
            SkinHelper.unregisterSkinListener(context, FeedbackPopup.this);
            if (activity != null) {
                WindowManager.LayoutParams params = activity.getWindow().getAttributes();
                params.alpha = 1f;
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                activity.getWindow().setAttributes(params);
            }
            if (listener != null) {
                listener.onDismiss();
            }
        });

        arrowDown = new ImageView(context);
        arrowDown.setImageResource(R.drawable.recommend_books_pop_arrow_down);
        content.addView(arrowDown, new LinearLayout.LayoutParams(
                DensityUtils.dpToPx(context, 26),
                DensityUtils.dpToPx(context, 8)
        ));
        // The down arrow starts hidden, so the measurement below covers one arrow; both arrows are
        // 8dp tall, so swapping them in showAtAnchor keeps the measured height correct.
        arrowDown.setVisibility(View.GONE);

        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        popupWidth = content.getMeasuredWidth();
        popupHeight = content.getMeasuredHeight();
    }

    /**
     * Places the popup from the anchor's window location and picks the arrow. Horizontally, the
     * popup's right edge lies 24dp past the anchor's right edge. Vertically, it opens below the
     * anchor unless the anchor's bottom plus the popup height exceeds the screen height; in that
     * case the popup's bottom meets the anchor's top. It relies on the size measured in the
     * constructor.
     */
    public void showAtAnchor(View anchor) {
        int[] anchorLocation = new int[2];
        anchor.getLocationInWindow(anchorLocation);
        // Bottom edge of the anchor, compared with the screen height to pick the direction.
        // Example: anchor bottom at 2100 px, popup 500 px tall and screen 2400 px give 2600 >
        // 2400, so the popup opens upward.
        int anchorY = anchorLocation[1] + anchor.getHeight();

        int popupHeight = this.popupHeight;
        int screenHeight = DensityUtils.getScreenHeight(anchor.getContext());
        int popupWidth = this.popupWidth;

        ImageView actionArrowUp = this.arrowUp;
        ImageView actionArrowDown = this.arrowDown;

        Context context = this.context;

        if (anchorY + popupHeight > screenHeight) {
            // 显示不下的话，向上弹出显示
            showAtLocation(anchor, Gravity.NO_GRAVITY,
                    anchorLocation[0] - popupWidth + anchor.getWidth() + DensityUtils.dpToPx(context, 24),
                    anchorLocation[1] - popupHeight);
            if (actionArrowDown != null) {
                actionArrowDown.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams layoutParams = ((LinearLayout.LayoutParams) actionArrowDown.getLayoutParams());
                layoutParams.gravity = Gravity.END;
                // The arrow is 26dp wide, so subtracting 13dp centres it on the anchor. Example at
                // density 3: anchor at x 900, 90 px wide, popup 300 px wide. Then x = 900 - 300 +
                // 90 + 72 = 762 and the right edge is 1062. The margin is 72 + 45 - 39 = 78, so
                // the arrow spans 906 to 984 with centre 945, the anchor's centre. The downward
                // branch below centres the top arrow the same way.
                layoutParams.rightMargin = (int) (DensityUtils.dpToPx(context, 24) + anchor.getWidth() / 2f - DensityUtils.dpToPx(context, 13));
                actionArrowDown.setLayoutParams(layoutParams);
            }
            if (actionArrowUp != null) {
                actionArrowUp.setVisibility(View.GONE);
            }
        } else {
            // 显示的下的话，向下弹出显示
            showAtLocation(anchor, Gravity.NO_GRAVITY,
                    anchorLocation[0] - popupWidth + anchor.getWidth() + DensityUtils.dpToPx(context, 24),
                    anchorLocation[1] + anchor.getHeight());
            if (actionArrowUp != null) {
                actionArrowUp.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams layoutParams = ((LinearLayout.LayoutParams) actionArrowUp.getLayoutParams());
                layoutParams.gravity = Gravity.END;
                layoutParams.rightMargin = (int) (DensityUtils.dpToPx(context, 24) + anchor.getWidth() / 2f - DensityUtils.dpToPx(context, 13));
                actionArrowUp.setLayoutParams(layoutParams);
            }
            if (actionArrowDown != null) {
                actionArrowDown.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Colours the list background and both arrows with reader_d so the arrows read as part of the
     * panel; the null checks let it run with whichever views exist, including a popup with no
     * option list.
     */
    @Override
    public void applySkin() {
        Context context = this.context;
        View feedbackList = this.feedbackList;
        if (feedbackList != null) {
            feedbackList.setBackgroundDrawable(SkinHelper.createRoundRectDrawable(
                    context.getResources().getColor(R.color.reader_d),
                    DensityUtils.dpToPx(context, 8),
                    DensityUtils.dpToPx(context, 8),
                    DensityUtils.dpToPx(context, 8),
                    DensityUtils.dpToPx(context, 8)
            ));
        }
        if (arrowUp != null) {
            arrowUp.setColorFilter(SkinHelper.createLightingFilter(context.getResources().getColor(R.color.reader_d)));
        }
        if (arrowDown != null) {
            arrowDown.setColorFilter(SkinHelper.createLightingFilter(context.getResources().getColor(R.color.reader_d)));
        }
    }

    /**
     * Implemented by the popup's owner: onFeedbackSelected for a chosen option, onDismiss once the
     * popup closes for any reason.
     */
    public interface FeedbackListener {

        void onFeedbackSelected(ChapterEndBookRecommend.Feedback feedback);

        void onDismiss();
    }

    /**
     * Builds and binds one option row: a 16dp icon, a 6dp gap and the option text in a 48dp-high
     * horizontal container.
     */
    static class FeedbackItemCreator extends ListWidget.ItemCreator<ChapterEndBookRecommend.Feedback> {
        final FeedbackListener listener;
        final FeedbackPopup popupWindow;

        private ImageWidget iconView;
        private TextView contentText;
        private LinearLayout container;

        FeedbackItemCreator(FeedbackPopup popupWindow, FeedbackListener listener) {
            this.popupWindow = popupWindow;
            this.listener = listener;
        }

        @Override
        public void bindItem(@NonNull View view, @NonNull final ChapterEndBookRecommend.Feedback item, int position) {
            iconView.setImageUrl(item.getImg());

            contentText.setText(item.getContent());
        }

        @Override
        public View createView(Context context) {
            container = new LinearLayout(context);
            container.setOrientation(LinearLayout.HORIZONTAL);
            container.setGravity(Gravity.CENTER_VERTICAL);
            container.setPadding(
                    DensityUtils.dipToPx(popupWindow.context, 10.0f), 0,
                    DensityUtils.dipToPx(popupWindow.context, 10.0f), 0);
            container.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    DensityUtils.dipToPx(context, 48.0f)));

            LinearLayout.LayoutParams iconViewLayoutParams =
                    new LinearLayout.LayoutParams(
                            DensityUtils.dipToPx(context, 16.0f),
                            DensityUtils.dipToPx(context, 16.0f));
            iconViewLayoutParams.rightMargin = DensityUtils.dipToPx(context, 6.0f);
            // Anonymous subclass that tints the icon with reader_c, matching the text colour set
            // in onBindCompleted.
            iconView = new ImageWidget(context) {

                @Override
                public void applySkinMask() {
                    setColorFilter(SkinHelper.createLightingFilter(popupWindow.context.getResources().getColor(R.color.reader_c)));
                }
            };
            iconView.setDefaultDrawable((Drawable) null);
            iconView.setMask(false);
            container.addView(iconView, iconViewLayoutParams);

            contentText = new TextView(context);
            LinearLayout.LayoutParams contentLayoutParams =
                    new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
            container.addView(contentText, contentLayoutParams);

            return container;
        }

        /**
         * Acts only when ClickUtils.isFastClick returns true. The listener hears the choice before
         * the optional toast. With no listener neither runs, yet the popup is still dismissed,
         * which in turn fires the dismiss listener.
         */
        @Override
        public void onItemClick(@NonNull View view, @NonNull ChapterEndBookRecommend.Feedback item, int position) {
            if (ClickUtils.isFastClick()) {
                final FeedbackListener listener = this.listener;
                if (listener != null) {
                    listener.onFeedbackSelected(item);
                    // The tip is shown only when it is non-empty and a toast service is
                    // registered.
                    if (!TextUtils.isEmpty((CharSequence) item.getTip())) {
                        LegacyToastService toastService = ServiceLocator.get(LegacyToastService.class);
                        if (toastService != null) {
                            toastService.showToast(item.getTip());
                        }
                    }
                }
                this.popupWindow.dismiss();
            }
        }

        /**
         * Applies the option text colour after binding; skipped when createView has not run yet.
         */
        @Override
        public void onBindCompleted() {
            if (contentText != null) {
                contentText.setTextColor(this.popupWindow.context.getResources().getColor(R.color.reader_c));
            }
        }
    }
}
