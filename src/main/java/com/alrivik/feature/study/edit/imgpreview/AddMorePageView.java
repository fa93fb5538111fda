/*
 * A page in the preview strip that asks the user to add more pages: a centred icon and bold label
 * inside a card with a 1dp border, inset on a light grey background. Tapping the card posts "last"
 * to the view model's continue-add event. A bottom tip band is built hidden and posts null to the
 * bottom-tip click event when tapped. No image is shown here; switchImageContext only records the
 * index it is given, which getIndex reports, and the StatefulPageView lifecycle hooks do nothing.
 */
package com.alrivik.feature.study.edit.imgpreview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.alrivik.feature.study.edit.CyleRioContext;
import com.alrivik.feature.study.edit.CyleRioViewModel;
import com.alrivik.ui.resource.ResourceUtil;

import dimen.DimenUtil;

import listener.SafeClickListener;

public class AddMorePageView extends StatefulPageView {
    /**
     * Stays -1 until switchImageContext first assigns a position.
     */
    private int index = -1;
    @NonNull
    private final CyleRioViewModel viewModel;

    public AddMorePageView(
            @NonNull Context context,
            @NonNull CyleRioContext cyleRioContext,
            @NonNull CyleRioViewModel viewModel) {
        super(context);
        this.viewModel = viewModel;
        // Content draws the border; it holds the tappable centred block and, above it in z-order,
        // the bottom tip band.
        Content content = new Content(context);
        // Fills the whole card, so a tap anywhere on it triggers the continue-add event, except
        // where the tip band covers it once visible.
        FrameLayout frameLayout = new FrameLayout(context);
        content.addView(frameLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);

        ImageView icon = new ImageView(context);
        icon.setImageResource(R.drawable.screen_one_more_pic_icon);
        LinearLayout.LayoutParams iconLp = new LinearLayout.LayoutParams(
                DimenUtil.dpToPx(24),
                DimenUtil.dpToPx(24));
        iconLp.gravity = Gravity.CENTER;
        layout.addView(icon, iconLp);

        TextView textView = new TextView(context);
        textView.setText(ResourceUtil.getString(R.string.AddMorePageView_33ec1944));
        textView.setTextSize(14);
        textView.setTextColor(Color.parseColor("#222222"));
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        textView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams textLp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        textLp.topMargin = DimenUtil.dpToPx(4);
        layout.addView(textView, textLp);

        // WRAP_CONTENT with CENTER gravity keeps the icon-and-label column in the middle of the
        // card at any card size.
        FrameLayout.LayoutParams layoutLp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutLp.gravity = Gravity.CENTER;
        frameLayout.addView(layout, layoutLp);
        TextView textView1 = new TextView(context);
        textView1.setTextSize(12);
        textView1.setTextColor(Color.parseColor("#10000000"));
        textView1.setGravity(Gravity.CENTER);
        textView1.setText(ResourceUtil.getString(R.string.AddMorePageView_c8691150));
        textView1.setTypeface(Typeface.DEFAULT_BOLD);
        // The tip band is 60dp tall and pinned to the card's bottom; as GONE it takes no space and
        // gets no taps until it is shown.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                DimenUtil.dpToPx(60));

        lp.gravity = Gravity.BOTTOM;
        textView1.setVisibility(GONE);
        content.addView(textView1, lp);
        // The card is inset 20dp on each side and 30dp top and bottom, so the grey background
        // shows as a frame around the border.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.leftMargin = DimenUtil.dpToPx(20);
        layoutParams.rightMargin = DimenUtil.dpToPx(20);
        layoutParams.topMargin = DimenUtil.dpToPx(30);
        layoutParams.bottomMargin = DimenUtil.dpToPx(30);
        addView(content, layoutParams);
        setBackgroundColor(Color.parseColor("#F2F3F8"));
        // The listener sits on frameLayout rather than on the label, so the whole card area is the
        // tap target.
        frameLayout.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                viewModel.getContinueAddEvent().postValue("last");
            }
        });
        textView1.setOnClickListener(v -> viewModel.getBottomTipClickEvent().postValue(null));
    }

    @Override
    protected void onCenterShown(boolean selected) {
    }

    @Override
    protected void onReset() {
    }

    @Override
    public int getIndex() {
        return index;
    }

    @Override
    protected void onRelease() {
    }

    @Override
    public void switchImageContext(@NonNull BasePreviewViewModel imageContext, int index, boolean animAnim) {
        // The cast requires an EmptyImageContext; any other BasePreviewViewModel passed in throws
        // ClassCastException before the index is stored.
        EmptyImageContext context = (EmptyImageContext) imageContext;
        this.index = index;
    }

    /**
     * A FrameLayout that strokes a thin translucent rectangle around its children.
     */
    public static class Content extends FrameLayout {
        private final Paint paint;
        private final Rect rect;

        public Content(@NonNull Context context) {
            super(context);
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(ResourceUtil.convertDipToPixels(1));
            paint.setColor(Color.parseColor("#08000000"));
            rect = new Rect();
            // FrameLayout skips onDraw by default; without this the border would never be drawn.
            setWillNotDraw(false);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // The rect is inset by 1dp because a stroke is centred on its edge and would be half
            // clipped at the view bounds; for a 300x400px view at density 2 it becomes 2,2 to
            // 298,398.
            int left = DimenUtil.dpToPx(1);
            int top = DimenUtil.dpToPx(1);
            int right = getMeasuredWidth() - left;
            int bottom = getMeasuredHeight() - top;
            rect.set(left, left, right, bottom);
            canvas.drawRect(rect, paint);
        }
    }
}
