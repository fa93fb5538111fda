/*
 * Builds a small speech-bubble tip, a pill-shaped single-line label with a triangle arrow above
 * it, and shows it in a PopupWindow centered just below an anchor view. show() is the entry point.
 * It creates the view and wraps it in a focusable popup. It adds a click handler that closes the
 * popup before forwarding the click, sets the text, and waits until the anchor has been laid out
 * before positioning. Before running its own code, every method asks InstrumentAPI whether
 * $surgeonFlag supports that method's id; if it does, the call is dispatched there instead.
 */
package com.talvovex.home.tab.create_v2.card.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

import appcontext.AppContextHolder;
import app.ui.view.DebouncedClickListenerBase;
import util.DimenUtil;

public class ASHomeCreateBeautyPopView extends FrameLayout {
    private static transient ISurgeon $surgeonFlag;

    private FrameLayout container;

    private ImageView arrowView;

    private TextView tipText;

    public ASHomeCreateBeautyPopView(Context context) {
        super(context);
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this});
        } else {
            // Children go into an inner container. The arrow is added after the text, so in this
            // FrameLayout it draws on top of the pill.
            container = new FrameLayout(getContext());
            addView(container);

            tipText = new TextView(getContext());
            // Placeholder text only; show() replaces it through setTextContent before the tip is
            // displayed.
            tipText.setText("风格化 0 / 怪异化 0 / 多样化 0");
            tipText.setSingleLine();
            tipText.setEllipsize(TextUtils.TruncateAt.END);
            tipText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            tipText.getPaint().setFakeBoldText(true);
            tipText.setGravity(Gravity.CENTER);
            // The 17dp corner radius is half of the 34dp height set below, so both ends are fully
            // round; a 0.5dp stroke outlines the white fill.
            tipText.setBackground(ResourceUtil.getRoundStrokeDrawable(
                    ResourceUtil.getColor("Default_Black20"),
                    DimenUtil.dpToPx(0.5f),
                    ResourceUtil.getColor("PageBg_White"),
                    ResourceUtil.getColor("PageBg_White"),
                    DimenUtil.dpToPx(17)));
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DimenUtil.dpToPx(34));
            tipText.setPadding(DimenUtil.dpToPx(12), 0, DimenUtil.dpToPx(12), 0);
            // The text starts 7dp down while the arrow is 8dp high, so the arrow overlaps the pill
            // by 1dp and covers its top stroke where they meet.
            layoutParams.topMargin = DimenUtil.dpToPx(7);
            container.addView(tipText, layoutParams);

            arrowView = new ImageView(getContext());
            // The arrow image is chosen once, at construction, from the current day/night mode.
            if (ResourceUtil.isDayMode()) {
                arrowView.setImageResource(R.drawable.as_ai_gen_create_list_triangle);
            } else {
                arrowView.setImageResource(R.drawable.as_ai_gen_create_list_triangle_night);
            }
            arrowView.setScaleType(ImageView.ScaleType.FIT_XY);
            layoutParams = new FrameLayout.LayoutParams(DimenUtil.dpToPx(12), DimenUtil.dpToPx(8));
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            container.addView(arrowView, layoutParams);
        }

        // Text color is applied in its own step with a separate dispatch id, apart from building
        // the layout.
        ISurgeon themeSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(themeSurgeon, "2")) {
            themeSurgeon.surgeon$dispatch("2", new Object[]{this});
        } else {
            tipText.setTextColor(ResourceUtil.getColor("Default_Black50"));
        }
    }

    /**
     * Shows the tip below anchor with content as its text; onClickListener may be null, in which
     * case a tap only dismisses the popup.
     */
    public static void show(View anchor, String content, OnClickListener onClickListener) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            surgeon.surgeon$dispatch("5", new Object[]{anchor, content, onClickListener});
            return;
        }
        ASHomeCreateBeautyPopView popView = new ASHomeCreateBeautyPopView(AppContextHolder.getContext());
        // The last argument makes the popup focusable; together with the non-null transparent
        // background set below, PopupWindow can then close on outside touches.
        PopupWindow popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor(new AudioBinderInterface());
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The popup is dismissed before the caller's listener runs, so the listener always sees it
        // already closed.
        popView.setOnClickListener(new DebouncedClickListenerBase(true) {
            private static transient ISurgeon $surgeonFlag;

            @Override
            public void onDebouncedClick(View v) {
                ISurgeon clickSurgeon = $surgeonFlag;
                if (InstrumentAPI.support(clickSurgeon, "1")) {
                    clickSurgeon.surgeon$dispatch("1", new Object[]{this, v});
                    return;
                }
                popupWindow.dismiss();
                if (onClickListener != null) {
                    onClickListener.onClick(v);
                }
            }
        });
        popView.setTextContent(content);
        // Positioning is posted to the anchor so it runs after the anchor has been measured and
        // attached; before that its measured width could still be 0.
        anchor.post(() -> {
            int[] location = new int[2];
            anchor.getLocationOnScreen(location);
            // UNSPECIFIED specs let the not-yet-laid-out tip report its natural size.
            popView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            // Centers the tip under the anchor. Example: tip 200px wide, anchor 100px wide gives
            // -100 + 50 = -50, so the tip starts 50px left of the anchor and their centers line
            // up.
            int offsetX = -popView.getMeasuredWidth()/2 + anchor.getMeasuredWidth()/2;
            int densityMode = ResourceUtil.densityMode;
            // Drops the tip 2dp below the anchor's bottom edge.
            popupWindow.showAsDropDown(anchor, offsetX, DimenUtil.dpToPx(2));
        });
    }

    // Used by the popup's touch interceptor; touches are never consumed.
    public static boolean interceptTouch(View view, MotionEvent event) {
        return shouldInterceptTouch(view, event);
    }

    private static boolean shouldInterceptTouch(View view, MotionEvent event) {
        return false;
    }

    @Override
    public void setOnClickListener(@Nullable View.OnClickListener l) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            surgeon.surgeon$dispatch("4", new Object[]{this, l});
            return;
        }
        super.setOnClickListener(l);
    }

    /**
     * Replaces the label text; long text stays on one line and is cut with an ellipsis at the end.
     */
    public void setTextContent(String text) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{this, text});
            return;
        }
        tipText.setText(text);
    }
}
