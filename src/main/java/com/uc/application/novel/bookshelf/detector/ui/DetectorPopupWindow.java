/*
 * Shows a one-time hint bubble under the view with id tv_more inside an anchor. The constructor
 * inflates the bubble and makes it a transparent, wrap-content, non-focusable window that closes
 * on an outside touch or a tap on itself; it also paints the title background. showAt registers
 * for skin changes, places the bubble and schedules a dismiss after 3 seconds. Every dismiss,
 * whatever its cause, stores a flag in shared preferences and unregisters the skin listener, so
 * later showAt calls do nothing while the window is closed.
 */
package com.uc.application.novel.bookshelf.detector.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import b60.SkinAware;

import com.bririlin.browser.R;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.framework.util.DrawableUtils2;
import com.norveza.platform.framework.util.SharedPrefsUtil;
import com.norveza.platform.skin.SkinHelper;

public class DetectorPopupWindow extends PopupWindow implements SkinAware {
    private Context context;
    private View bubbleView;

    private TextView titleView;

    public DetectorPopupWindow(Context context) {
        super(context);
        this.context = context;
        // The bubble is inflated without a parent, so showAt takes its size from measure().
        this.bubbleView = ((LayoutInflater) context.getSystemService("layout_inflater")).inflate(R.layout.novel_bookshelf_popup_bubble, (ViewGroup) null);
        ImageView upTriangleIv = (ImageView) this.bubbleView.findViewById(R.id.detector_pop_mark_iv);
        this.titleView = (TextView) this.bubbleView.findViewById(R.id.detector_pop_title);
        setContentView(this.bubbleView);
        // -2 is WRAP_CONTENT, for both width and height.
        setWidth(-2);
        setHeight(-2);
        setFocusable(false);
        setOutsideTouchable(true);
        // Colour 0 has zero alpha, so the window itself draws nothing behind the bubble.
        setBackgroundDrawable(new ColorDrawable(0));
        setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public final void onDismiss() {
                DetectorPopupWindow.this.onPopupDismissed();
            }
        });
        // A tap on the bubble closes it at once instead of waiting for the timeout.
        this.bubbleView.setOnClickListener(new DismissClickListener(this));
        onThemeChanged();
    }

    /** Remembers that the bubble was shown and stops listening for skin changes. */
    private void onPopupDismissed() {
        SharedPrefsUtil.putBoolean("bookshelf_detector", "detector_key", true);
        SkinHelper.unregisterSkinListener(this.context, this);
    }

    public void showAt(View anchor) {
        if (anchor == null) {
            return;
        }
        View moreTv = anchor.findViewById(R.id.tv_more);
        // Goes on when the bubble is already showing or the preference flag has never been set,
        // and moreTv must also exist inside the anchor.
        if ((isShowing() || !SharedPrefsUtil.getBoolean2("bookshelf_detector", "detector_key", false)) && moreTv != null) {
            Context context = this.context;
            SkinHelper.registerSkinListener(context, this);
            int[] location = new int[2];
            moreTv.getLocationOnScreen(location);
            int width = moreTv.getWidth();
            // measure(0, 0) uses UNSPECIFIED specs, so the measured width is the bubble's natural
            // width.
            this.bubbleView.measure(0, 0);
            int popViewWidth = this.bubbleView.getMeasuredWidth();
            // The bubble's right edge lands 23dp right of moreTv's centre. With moreTv at x=900
            // and 100px wide, a 300px bubble and 23dp = 69px, x = 950 - 300 + 69 = 719.
            int x = (location[0] + (width / 2)) - popViewWidth + DensityUtils.dpToPx(context, 23.0f);
            int h = moreTv.getHeight();
            // The top sits 6dp above moreTv's bottom edge, overlapping it slightly; gravity 0
            // makes x and y plain offsets from the top left.
            showAtLocation(moreTv, 0, x, (location[1] + h) - DensityUtils.dpToPx(context, 6.0f));
            // Closes after 3000 ms; this runs the dismiss listener like any other close.
            this.bubbleView.postDelayed(new Runnable() {
                @Override
                public final void run() {
                    DetectorPopupWindow.this.dismiss();
                }
            }, 3000L);
        }
    }

    /**
     * Repaints the title background from the current CO9 and CO10 colours. It runs in the
     * constructor and on skin changes while the listener is registered.
     */
    @Override
    public void onThemeChanged() {
        Context context = this.context;
        int bgColor = context.getResources().getColor(R.color.CO9);
        int strokeColor = context.getResources().getColor(R.color.CO10);
        this.titleView.setBackground(DrawableUtils2.createRoundedDrawable(bgColor, DensityUtils.dpToPx(context, 0.5f), strokeColor, DensityUtils.dpToPx(context, 12.0f)));
    }
}
