/*
 * Shows the user's credit total as a rolling-digit label with a point icon, on a rounded grey
 * background whose left and right edges fade out. The constructor builds the views, applies
 * colours once and registers with ASCreditManager. Each total update then runs through
 * onTotalAmountUpdate to setCount, which formats the number. If the text has changed, setCount
 * hands it to the rolling text, optionally with a pulse animation of the text container.
 * CreditAnimatorListener reaches the rolling text through rollingTextOf to switch clipping during
 * its animation.
 */
package com.talvovex.home.credit;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.talvovex.base.FadingEdgeLayout;
import com.talvovex.base.rollingtextview.RollingTextView;
import com.talvovex.base.rollingtextview.strategy.Direction;
import com.bririlin.browser.R;
import com.bririlin.kmp_ai_studio.credit.ASCreditManager;
import com.bririlin.kmp_ai_studio.credit.ASCreditEventListener;
import com.alrivik.ui.resource.ResourceUtil;

import format.CountFormatter;
import strategy.CharStrategyFactory;
import util.DimenUtil;

public class ASHomeCreditView extends FadingEdgeLayout implements ASCreditEventListener {

    /**
     * Holds the rolling text and is the view that pulses in animatePoint.
     */
    private FrameLayout pointContainer;
    private RollingTextView rollingText;
    private ImageView pointIcon;

    public ASHomeCreditView(Context context) {
        super(context);
        // Only the left and right edges fade, each over 8dp.
        setFadeEdges(true, false, true, false);
        int dp8 = DimenUtil.dp(8);
        setFadeSizes(dp8, 0, dp8, 0);
        pointContainer = new FrameLayout(getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        // The 28dp right margin leaves room for the icon. The icon is 12dp wide with a 10dp right
        // margin, so it takes up the band from 10dp to 22dp off the right edge.
        params.setMargins(DimenUtil.dp(12), 0, DimenUtil.dp(28), 0);
        addView(pointContainer, params);
        rollingText = new RollingTextView(getContext());
        rollingText.j(TypedValue.COMPLEX_UNIT_DIP, 13);
        rollingText.getTextPaint().setFakeBoldText(true);
        rollingText.setTypeface(Typeface.MONOSPACE);
        rollingText.setGravity(Gravity.CENTER_VERTICAL);
        rollingText.setAnimationDuration(750L);
        rollingText.setCharStrategy(CharStrategyFactory.create(Direction.SCROLL_UP));
        rollingText.e("0123456789.w");
        rollingText.setLetterSpacingExtra(1);
        rollingText.setTextWidthExtra(DimenUtil.dp(1));
        rollingText.setAnimationInterpolator(new AccelerateDecelerateInterpolator());
        // The listener gets this view so it can toggle clipping on the rolling text around each
        // animation.
        rollingText.d(new CreditAnimatorListener(this));
        pointContainer.addView(rollingText, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT));
        pointIcon = new ImageView(getContext());
        params = new FrameLayout.LayoutParams(DimenUtil.dp(12), DimenUtil.dp(12));
        params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        params.rightMargin = DimenUtil.dp(10);
        addView(pointIcon, params);
        // Colours and background are read from ResourceUtil here, once, at construction.
        onThemeChanged();
        // From now on every credit total change arrives in onTotalAmountUpdate.
        ASCreditManager.instance.addListener(this);
    }

    /**
     * Package-level access for CreditAnimatorListener, which has no other way to reach the private
     * field.
     */
    static RollingTextView rollingTextOf(ASHomeCreditView view) {
        return view.rollingText;
    }

    private void onThemeChanged() {
        rollingText.setTextColor(ResourceUtil.getColor("Text_Black"));
        pointIcon.setImageDrawable(ResourceUtil.getDrawable(R.drawable.as_home_icon_point));
        int radius = DimenUtil.dp(8);
        setBackground(ResourceUtil.createRoundRect(radius, radius, radius, radius, ResourceUtil.getColor("Button_Grey")));
    }

    @Override
    public void onTotalAmountUpdate(@Nullable String uid, long oldAmount, long newAmount, @Nullable String updateFrom) {
        // Only updates whose source is "dailyLaunch" ask for animation. Every other source just
        // changes the number.
        setCount(newAmount, "dailyLaunch".equals(updateFrom));
    }

    public void setCount(long total, boolean animate) {
        String str = formatNumber(total, "0");
        // An unchanged formatted value does nothing at all. For example, 1234500 and 1234567 both
        // give the same "w" value, so the second update is skipped.
        if (!TextUtils.equals(str, getText())) {
            // Animation happens only while the view is shown on screen. A hidden view gets the new
            // value without animation.
            animate = isShown() & animate;
            if (animate) {
                animatePoint();
            }
            rollingText.i(str, animate);
        }
    }

    public CharSequence getText() {
        return rollingText.getText();
    }

    private void animatePoint() {
        // Before the first layout the width is 0, so the pivot is left as it is.
        if (pointContainer.getWidth() > 0) {
            pointContainer.setPivotX(pointContainer.getWidth() / 2f);
            pointContainer.setPivotY(pointContainer.getHeight() / 2f);
        }
        // Scales the container up to 1.3 and back to 1 on both axes together, over 1000ms.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(pointContainer, "scaleX", 1f, 1.3f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(pointContainer, "scaleY", 1f, 1.3f, 1f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleX, scaleY);
        animatorSet.setDuration(1000);
        animatorSet.start();
    }

    // 一百万及以上以万(w)为单位显示,保留一位小数
    private static String formatNumber(long count, String defaultValue) {
        // Zero or a negative total shows the default ("0" from setCount).
        if (count <= 0L) {
            return defaultValue;
        }
        String countStr;
        if (count < 1000000L) {
            countStr = String.valueOf(count);
        } else {
            // The value is truncated, not rounded. For example, 1234567 / 10000.0 * 10.0 =
            // 1234.567, which truncates to 1234, then divides by 10 to 123.4. CountFormatter
            // formats that and "w" is appended.
            double formatValue = (long) (count / 10000.0 * 10.0) / 10.0;
            countStr = CountFormatter.format(formatValue) + "w";
        }
        return countStr;
    }
}
