/*
 * Builds and drives a horizontal reminder strip asking a user who is not SVIP to pay: an icon, a
 * message, an action button and a close icon. Both constructors call initView, which creates the
 * children in code. bindData must then be called with the view model, window params and presenter
 * to wire the clicks, observe the free-cost and VIP-state streams and pick the styling for the VIP
 * type. Every stream update reruns shouldShowRemind, records an exposure stat on a hidden-to-shown
 * change, sets the visibility and mirrors it into the view model's pay-remind-visible value.
 * Closing the strip keeps it hidden from then on.
 */
package com.alrivik.feature.study.main.paint.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.browser.R;
import com.alrivik.feature.study.main.member.CameraVipPurchasePanelManager;
import com.alrivik.feature.study.main.member.MemberManager2;
import com.alrivik.feature.study.main.paint.PaintRemoveWindowPresenter;
import com.alrivik.feature.study.main.paint.viewmodel.PaintViewModel;
import com.alrivik.ui.resource.ResourceUtil;

import cameraparams.CameraParamKeys;
import paintstat.PaintStatHelper;
import ui.drawable.ShapeDrawables;
import util.DimenUtil;
import paint.OpenWindowParams;

@SuppressLint("ViewConstructor")
public class SVIPPayRemindLayout extends LinearLayout {
    private static transient ISurgeon $surgeonFlag;

    /**
     * These four views are kept so that bindData can wire and restyle the children initView
     * created.
     */
    private TextView svipTextView;
    private TextView actionButton;
    private ImageView iconView;
    private ImageView closeButton;

    /**
     * Set only by the close button and never reset in this class. Once it is true,
     * shouldShowRemind returns false for this instance whatever later updates bring.
     */
    private boolean dismissed;

    public SVIPPayRemindLayout(Context context) {
        super(context);
        initView(context);
    }

    public SVIPPayRemindLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * The strip shows only when the presenter requires payment, the user is not SVIP and the strip
     * has not been closed. The checks return false in that order, so MemberManager2.isSvip() is
     * not consulted when payment is not required.
     */
    private boolean shouldShowRemind(PaintViewModel paintViewModel, PaintRemoveWindowPresenter windowPresenter) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "4")) {
            return (Boolean) iSurgeon.surgeon$dispatch("4", new Object[]{this, paintViewModel, windowPresenter});
        }
        if (!windowPresenter.isPayRequired()) {
            return false;
        }
        if (MemberManager2.isSvip()) {
            return false;
        }
        if (dismissed) {
            return false;
        }
        return true;
    }

    /**
     * Records exposure only on a change from GONE to shown. Callers invoke it before setting
     * visibility, so getVisibility() still holds the old state. A strip that is already shown, or
     * one that stays hidden, records nothing, and INVISIBLE does not count as hidden.
     */
    private void trackRemindExposure(OpenWindowParams openWindowParams, PaintViewModel paintViewModel, boolean show) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "5")) {
            iSurgeon.surgeon$dispatch("5", new Object[]{this, openWindowParams, paintViewModel, Boolean.valueOf(show)});
            return;
        }
        if (show && getVisibility() == GONE) {
            PaintStatHelper.statPayRemindExposure(openWindowParams, paintViewModel.getStatParams());
        }
    }

    /**
     * This dereferences the close button, action button, message and icon, so it relies on
     * initView having run, which both constructors ensure.
     */
    public void bindData(PaintViewModel paintViewModel, OpenWindowParams openWindowParams, PaintRemoveWindowPresenter windowPresenter) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "2")) {
            iSurgeon.surgeon$dispatch("2", new Object[]{this, paintViewModel, openWindowParams, windowPresenter});
            return;
        }
        // Closing hides the strip at once and reports false to the view model without calling
        // shouldShowRemind. The dismissed flag then makes later stream updates keep the strip
        // hidden. No stat is recorded for closing.
        closeButton.setOnClickListener(v -> {
            dismissed = true;
            setVisibility(GONE);
            paintViewModel.getPayRemindVisible().setValue(false);
        });
        // A tap only emits the pay event and records a click stat; the strip's visibility is left
        // unchanged.
        actionButton.setOnClickListener(v -> {
            paintViewModel.getPayClickEvent().emit(null);
            PaintStatHelper.statPayRemindClick(openWindowParams, paintViewModel.getStatParams());
        });
        // The observer is tied to the presenter's lifecycle owner. The emitted count is not read,
        // so any free-cost update simply triggers a fresh evaluation.
        paintViewModel.getFreeCostLive().observe(windowPresenter.getPelteZaOwner(), count -> {
            boolean show = shouldShowRemind(paintViewModel, windowPresenter);
            // The order matters: the exposure check must run before setVisibility, or it would see
            // the new visibility and never fire.
            trackRemindExposure(openWindowParams, paintViewModel, show);
            setVisibility(show ? VISIBLE : GONE);
            paintViewModel.getPayRemindVisible().setValue(show);
        });

        // Runs the same evaluation when the VIP state changes, so a user who turns SVIP has the
        // strip hidden through the isSvip check.
        paintViewModel.getVipStateChanged().subscribe(windowPresenter.getPelteZaOwner(), aBoolean -> {
            boolean show = shouldShowRemind(paintViewModel, windowPresenter);
            trackRemindExposure(openWindowParams, paintViewModel, show);
            setVisibility(show ? VISIBLE : GONE);
            paintViewModel.getPayRemindVisible().setValue(show);
        });

        // Reads the VIP type from the window params with a null default. A null or any non-SVIP
        // type falls through to the default styling.
        CameraVipPurchasePanelManager.VIP_TYPE vip_type = openWindowParams.get(CameraParamKeys.VIP_TYPE, null);
        // A second hook lookup, under key "3", can replace only the styling step. The listeners
        // and observers above are already registered by the time it runs.
        ISurgeon iSurgeon3 = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon3, "3")) {
            iSurgeon3.surgeon$dispatch("3", new Object[]{this, vip_type});
        } else if (vip_type == CameraVipPurchasePanelManager.VIP_TYPE.SVIP) {
            // SVIP styling sets its own message colour, strip gradient and button background, and
            // uses the dedicated SVIP icon. The button text colour still depends on isNewVipStyle.
            svipTextView.setTextColor(Color.parseColor("#FF6E1D1D"));
            setBackground(ShapeDrawables.createGradient(GradientDrawable.Orientation.TR_BL, new float[]{12.0f, 12.0f, 0f, 0f},
                    Color.parseColor("#FFDAD1"), Color.parseColor("#FFE8E2")));
            actionButton.setTextColor(MemberManager2.isNewVipStyle() ? 0xFFFFE3DC : Color.WHITE);
            actionButton.setBackground(ResourceUtil.getRoundRectShapeDrawable(DimenUtil.dpToPxI(4), DimenUtil.dpToPxI(4), DimenUtil.dpToPxI(4), DimenUtil.dpToPxI(4),
                    Color.parseColor("#FF6E1D1D")));
            iconView.setImageResource(R.drawable.icon_picture_svip_icon);
        } else {
            // These values match what initView set, so a view bound with a non-SVIP type keeps or
            // regains the default look.
            svipTextView.setTextColor(Color.parseColor("#7E4C53"));
            actionButton.setTextColor(MemberManager2.isNewVipStyle() ? 0xFFFFE8C4 : Color.WHITE);
            actionButton.setBackground(ResourceUtil.getRoundRectShapeDrawable(DimenUtil.dpToPxI(4), DimenUtil.dpToPxI(4), DimenUtil.dpToPxI(4), DimenUtil.dpToPxI(4),
                    Color.parseColor("#3E3E3E")));
            setBackground(ShapeDrawables.createGradient(GradientDrawable.Orientation.TR_BL, new float[]{12.0f, 12.0f, 0f, 0f}, Color.parseColor("#FFE8D1"), Color.parseColor("#FFF1E2")));
            iconView.setImageResource(MemberManager2.getVipIconResId());
        }
    }

    /**
     * Builds, left to right: a 20dp icon, a weighted middle row holding the message and a 38×20dp
     * action button, and a 26dp close icon with 5dp padding. Calling it again would append a
     * second set of children and repoint the fields to them.
     */
    public void initView(Context context) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "1")) {
            iSurgeon.surgeon$dispatch("1", new Object[]{this, context});
            return;
        }
        setGravity(Gravity.CENTER_VERTICAL);
        setOrientation(HORIZONTAL);
        setPadding(DimenUtil.dpToPxI(12), 0, DimenUtil.dpToPxI(5), DimenUtil.dpToPxI(12));
        ImageView iconImageView = new ImageView(context);
        iconImageView.setImageResource(MemberManager2.getVipIconResId());
        addView(iconImageView, DimenUtil.dpToPxI(20), DimenUtil.dpToPxI(20));
        iconView = iconImageView;
        {
            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setGravity(Gravity.CENTER_VERTICAL);
            linearLayout.setOrientation(HORIZONTAL);

            // This local variable shadows the field of the same name; the field is assigned after
            // the view is added.
            TextView svipTextView = new TextView(context);
            svipTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            svipTextView.setTextColor(Color.parseColor("#7E4C53"));
            svipTextView.setText(ResourceUtil.getString(R.string.SVIPPayRemindLayout_20804b9b));
            LayoutParams textLp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            textLp.leftMargin = DimenUtil.dpToPxI(4);
            linearLayout.addView(svipTextView, textLp);
            this.svipTextView = svipTextView;

            TextView textView = new TextView(context);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            textView.setTextColor(MemberManager2.isNewVipStyle() ? 0xFFFFE8C4 : Color.WHITE);
            textView.setText(ResourceUtil.getString(R.string.SVIPPayRemindLayout_c41c8b09));
            textView.setGravity(Gravity.CENTER);
            LayoutParams lp = new LayoutParams(DimenUtil.dpToPxI(38), DimenUtil.dpToPxI(20));
            textView.setBackground(ResourceUtil.getRoundRectShapeDrawable(DimenUtil.dpToPxI(4), DimenUtil.dpToPxI(4), DimenUtil.dpToPxI(4), DimenUtil.dpToPxI(4),
                    Color.parseColor("#3E3E3E")));

            lp.leftMargin = DimenUtil.dpToPxI(8);
            linearLayout.addView(textView, lp);
            actionButton = textView;

            // Width 0 with weight 1 lets the middle row take the space the icon and close icon
            // leave.
            addView(linearLayout, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }

        ImageView imageView = new ImageView(context);
        imageView.setImageResource(R.drawable.icon_paint_close);
        imageView.setPadding(DimenUtil.dpToPxI(5), DimenUtil.dpToPxI(5), DimenUtil.dpToPxI(5), DimenUtil.dpToPxI(5));
        addView(imageView, DimenUtil.dpToPxI(26), DimenUtil.dpToPxI(26));
        closeButton = imageView;

        // This is the default background; bindData replaces it only for the SVIP type.
        setBackground(ShapeDrawables.createGradient(GradientDrawable.Orientation.TR_BL, new float[]{12.0f, 12.0f, 0f, 0f}, Color.parseColor("#FFE8D1"), Color.parseColor("#FFF1E2")));
    }
}
