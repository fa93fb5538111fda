package com.alrivik.feature.study.main.paint.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bririlin.browser.R;
import com.alrivik.feature.study.edit.sign.CyleRioWindow2;
import com.alrivik.feature.study.main.member.MemberManager2;
import com.alrivik.feature.study.main.paint.viewmodel.PaintViewModel;
import com.alrivik.ui.resource.ResourceUtil;

import paint.OpenWindowParams;
import util.DimenUtil;

/**
 * The bar of the paint remove window that tells how many free uses of the paid tool are left. It
 * follows the free-use check of the view model: shown while uses are left (state FREE_COUNT),
 * hidden for members, when payment is needed, on errors, or once the user closed it.
 */
public class FreeCountRemindLayout extends LinearLayout {

    private TextView countView;
    /** Set by the close button; the bar then stays hidden for this view's lifetime. */
    private boolean dismissed;
    @Nullable
    private OpenWindowParams statContext;

    public FreeCountRemindLayout(Context context) {
        super(context);
        initView(context);
    }

    public FreeCountRemindLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        setGravity(Gravity.CENTER_VERTICAL);
        setOrientation(HORIZONTAL);
        setPadding(DimenUtil.dpToPxI(12), DimenUtil.dpToPxI(6), DimenUtil.dpToPxI(5), DimenUtil.dpToPxI(6));
        setBackground(ResourceUtil.getRoundRectShapeDrawable(DimenUtil.dpToPxI(12), DimenUtil.dpToPxI(12),
                DimenUtil.dpToPxI(12), DimenUtil.dpToPxI(12), Color.parseColor("#FFFFF1E2")));

        ImageView iconView = new ImageView(context);
        iconView.setImageResource(MemberManager2.getVipIconResId());
        addView(iconView, DimenUtil.dpToPxI(20), DimenUtil.dpToPxI(20));

        countView = new TextView(context);
        countView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        countView.setTextColor(Color.parseColor("#7E4C53"));
        LayoutParams textLp = new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        textLp.leftMargin = DimenUtil.dpToPxI(4);
        addView(countView, textLp);

        ImageView closeView = new ImageView(context);
        closeView.setImageResource(R.drawable.icon_paint_close);
        closeView.setPadding(DimenUtil.dpToPxI(5), DimenUtil.dpToPxI(5), DimenUtil.dpToPxI(5), DimenUtil.dpToPxI(5));
        closeView.setOnClickListener(v -> {
            dismissed = true;
            setVisibility(GONE);
        });
        addView(closeView, DimenUtil.dpToPxI(26), DimenUtil.dpToPxI(26));
        setVisibility(GONE);
    }

    /** Follows the free-use check of the view model for as long as the window lives. */
    public void bindData(PaintViewModel viewModel, @Nullable OpenWindowParams statContext, CyleRioWindow2 editController) {
        this.statContext = statContext;
        viewModel.getFreeCostLive().observe(editController.getPelteZaOwner(), this::update);
    }

    @Nullable
    public OpenWindowParams getStatContext() {
        return statContext;
    }

    /** Shows the count of free uses left, or hides the bar when there is none to show. */
    public void update(@Nullable FreeCostResult result) {
        boolean show = !dismissed && result != null
                && result.state == SvipFreeCostCommonLayout.State.FREE_COUNT && result.freeCount > 0;
        if (show) {
            countView.setText(String.format(ResourceUtil.getString(R.string.resolution_improve_free_count_tip),
                    String.valueOf(result.freeCount)));
        }
        setVisibility(show ? VISIBLE : GONE);
    }
}
