/*
 * Builds and handles one row of the feedback popup list, one row for each
 * ChapterEndBookRecommend.Feedback option. createView builds a horizontal row holding a 16dp icon
 * and a text label, and bindItem fills them with the option's image URL and content.
 * onBindCompleted then sets the label colour from the reader colour resource. On a click, the
 * option goes to the popup's listener, the option's tip is shown as a toast when it is non-empty,
 * and the popup is dismissed.
 */
package com.norveza.platform.reader.business.recommend.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.service.api.LegacyToastService;

import com.bririlin.browser.R;
import com.norveza.platform.framework.util.ClickUtils;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.reader.business.recommend.data.ChapterEndBookRecommend;
import com.norveza.platform.skin.SkinHelper;
import com.norveza.platform.widgets.ImageWidget;
import com.norveza.platform.widgets.ListWidget;

import org.jetbrains.annotations.NotNull;

import locator.ServiceLocator;

class FeedbackPopupWindow$1 extends ListWidget.ItemCreator<ChapterEndBookRecommend.Feedback> {
    final FeedbackPopupWindow.FeedbackListener listener;
    final FeedbackPopupWindow popupWindow;

    private ImageWidget iconView;
    private TextView contentText;
    private LinearLayout container;

    FeedbackPopupWindow$1(FeedbackPopupWindow popupWindow, FeedbackPopupWindow.FeedbackListener listener) {
        this.popupWindow = popupWindow;
        this.listener = listener;
    }

    @Override
    public void bindItem(@NonNull @NotNull View view, @NonNull @NotNull final ChapterEndBookRecommend.Feedback item, int position) {
            iconView.setImageUrl(item.getImg());

            contentText.setText(item.getContent());
    }

    @Override
    public View createView(Context context) {
        // Orientation 0 and gravity 16 are the Android constants for a horizontal layout and
        // vertical centring. The padding is 10dp on the left and right only.
        container = new LinearLayout(context);
        container.setOrientation(0);
        container.setGravity(16);
        container.setPadding(
                DensityUtils.dipToPx(popupWindow.context, 10.0f), 0,
                DensityUtils.dipToPx(popupWindow.context, 10.0f),0);
        // Width -2 is wrap-content, and the height is fixed at 48dp.
        container.setLayoutParams(new ViewGroup.LayoutParams(
                -2,
                DensityUtils.dipToPx(context, 48.0f)));

        LinearLayout.LayoutParams iconViewLayoutParams =
                new LinearLayout.LayoutParams(
                        DensityUtils.dipToPx(context, 16.0f),
                        DensityUtils.dipToPx(context, 16.0f));
        iconViewLayoutParams.rightMargin = DensityUtils.dipToPx(context, 6.0f);
        iconView = new ImageWidget(context) {

            @Override
            public void applySkinMask() {
                setColorFilter(SkinHelper.createLightingFilter(popupWindow.context.getResources().getColor(R.color.reader_c)));
            }
        };
        // With no default drawable, the icon slot stays empty until the image URL loads.
        iconView.setDefaultDrawable((Drawable) null);
        iconView.setMask(false);
        container.addView(iconView, iconViewLayoutParams);

        contentText = new TextView(context);
        LinearLayout.LayoutParams contentLayoutParams =
                new LinearLayout.LayoutParams(
                        -2,
                        -2);
        container.addView(contentText, contentLayoutParams);

        return container;
    }

    @Override
    public void onItemClick(@NonNull @NotNull View view, @NonNull @NotNull ChapterEndBookRecommend.Feedback item, int position) {
        // Nothing happens, not even dismissal, unless ClickUtils.isFastClick() returns true.
        if (ClickUtils.isFastClick()) {
            final FeedbackPopupWindow.FeedbackListener listener = this.listener;
            if (listener != null) {
                listener.onFeedbackSelected(item);
                // A tip toast is shown only when a listener received the option. It is skipped
                // without error when no LegacyToastService is registered.
                if (!TextUtils.isEmpty((CharSequence)item.getTip())) {
                    LegacyToastService toastService = ServiceLocator.get(LegacyToastService.class);
                    if (toastService != null) {
                        toastService.showToast(item.getTip());
                    }
                }
            }
            // Dismisses the popup even when no listener is set.
            this.popupWindow.dismiss();
        }
    }

    @Override
    public void onBindCompleted() {
        // Null-checked because this can run before createView has made the label.
        if (contentText != null) {
            contentText.setTextColor(this.popupWindow.context.getResources().getColor(R.color.reader_c));
        }
    }
}
