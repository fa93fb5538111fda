/*
 * Shows a full-width dropdown over an anchor view, made of a dimming mask and a panel holding a
 * three-column grid of rank items, a divider and a collapse tip. The manager keeps the last window
 * it created, replaces it on each showPopup, and reports through dismissPopup whether one was
 * showing. The window slides its panel down when built and slides it back up before it really
 * closes, so the window counts as showing for 300 ms after dismiss. Picking an item reports it to
 * the listener and then closes the window.
 */
package com.norveza.platform.rank.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;

import rankpopup.ErrorHandler;
import b60.SkinAware;

import com.bririlin.browser.R;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.rank.data.RankItem;
import com.norveza.platform.skin.SkinHelper;
import com.norveza.platform.widgets.ListWidget;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 榜单 tab 浮层菜单
 */
public class RankPopupManager implements ErrorHandler {

    /**
     * The window most recently created by showPopup, or null before the first call; it is kept
     * after dismissal, so callers must check isShowing.
     */
    private RankPopupWindow popupWindow;

    /**
     * Returns true when a showing window was told to dismiss, which starts the slide-up rather
     * than closing at once, and false when nothing was showing.
     */
    public boolean dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            return true;
        }
        return false;
    }

    public void showPopup(@NonNull @NotNull View anchorView,
                          @NonNull @NotNull List<RankItem> items,
                          ErrorHandler.ActivityItemCreator listener) {
        // A window still showing is dismissed before the new one is built, so its slide-up can
        // overlap the new window's slide-down.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }

        RankPopupWindow popupWindow = new RankPopupWindow(anchorView, items, listener);
        // Turning clipping off lets the window be placed or sized past the screen edges instead of
        // being pushed inside them.
        popupWindow.setClippingEnabled(false);
        this.popupWindow = popupWindow;

        // The anchor's screen position is read after the window is built, and only its y value is
        // used as the offset.
        int[] loc = new int[2];
        anchorView.getLocationOnScreen(loc);

        // With Gravity.TOP and x 0 the full-width window's top edge lines up with the anchor's top
        // on screen.
        popupWindow.showAtLocation(anchorView, Gravity.TOP, 0, loc[1]);
    }

    public static class RankPopupWindow extends PopupWindow implements SkinAware {

        private FrameLayout contentLayout;
        private View maskView;
        private LinearLayout panelLayout;

        /**
         * Builds the whole view tree and starts the slide-in here, so every window instance is
         * shown once and not reused.
         */
        public RankPopupWindow(View anchorView,
                               List<RankItem> items,
                               ErrorHandler.ActivityItemCreator listener) {
            super(anchorView.getContext());

            // The skin listener is removed at the start of dismiss, so each window stays
            // registered only while it is open.
            SkinHelper.registerSkinListener(anchorView.getContext(), this);

            // A non-null background together with outside touch and focus lets outside taps and
            // the back key close the window, and both go through the overridden animated dismiss.
            setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            setOutsideTouchable(true);
            setFocusable(true);
            setAnimationStyle(R.style.tabs_popup_anim);
            Context context = anchorView.getContext();

            contentLayout = new FrameLayout(context);
            // Taps not consumed by a child, on the mask, the panel padding, the divider or the tip
            // text, bubble up to this layout and close the window.
            contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            setContentView(contentLayout);

            maskView = new View(context);
            // The mask is black at 50 percent alpha; dismiss makes it transparent as the slide-up
            // begins.
            maskView.setBackgroundColor(0x80000000);
            FrameLayout.LayoutParams maskParam = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // The mask starts 20 dp down and is as tall as the anchor minus that margin; for
            // example, a 600 px anchor at density 3 gives a 60 px margin and a 540 px mask. The
            // anchor must already be measured, or the height comes out negative.
            maskParam.topMargin = DensityUtils.dip2px(context, 20);
            maskParam.height = anchorView.getMeasuredHeight() - maskParam.topMargin;
            contentLayout.addView(maskView, maskParam);

            panelLayout = new LinearLayout(anchorView.getContext());
            panelLayout.setOrientation(LinearLayout.VERTICAL);
            panelLayout.setGravity(Gravity.CENTER_HORIZONTAL);
            panelLayout.setPadding(DensityUtils.dip2px(context, 20),
                    DensityUtils.dip2px(context, 17),
                    DensityUtils.dip2px(context, 20),
                    DensityUtils.dip2px(context, 12));
            panelLayout.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // Added after the mask, so in the FrameLayout the panel is drawn on top of it from the
            // window's top edge.
            contentLayout.addView(panelLayout);

            LinearLayout.LayoutParams listParam = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );

            ListWidget<RankItem> list = new ListWidget<>(context);
            // Each grid cell's click goes to the creator, which holds this window so it can close
            // it after the listener runs.
            list.setItemViewCreator(new RankItemViewCreator(this, listener));
            list.setLayoutManager(new GridLayoutManager(context, 3));
            list.addSpacing(8, 12, false);
            list.setData(items);
            panelLayout.addView(list, listParam);

            View splitView = new View(context);
            // A 0.5 dp line in color CO5, 16 dp below the grid.
            splitView.setBackgroundColor(context.getResources().getColor(R.color.CO5));
            LinearLayout.LayoutParams splitParam = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    DensityUtils.dip2px(context, 0.5f)
            );
            splitParam.topMargin = DensityUtils.dip2px(context, 16);
            panelLayout.addView(splitView, splitParam);

            TextView tipView = new TextView(context);
            // The tip text means "tap to collapse"; a plain TextView is not clickable, so tapping
            // it reaches the content layout's dismiss listener.
            tipView.setText("点击收起");
            tipView.setTextColor(context.getResources().getColor(R.color.CO2));
            tipView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            tipView.setCompoundDrawablePadding(DensityUtils.dip2px(context, 2));
            Drawable drawable = context.getResources().getDrawable(R.drawable.icon_more_tabs_view);
            // The trailing icon gets a lighting filter built from CO2, the same color as the tip
            // text.
            drawable.setColorFilter(SkinHelper.createLightingFilter(
                    context.getResources().getColor(R.color.CO2)
            ));
            tipView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);

            LinearLayout.LayoutParams tipParam = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            tipParam.topMargin = DensityUtils.dip2px(context, 12);
            panelLayout.addView(tipView, tipParam);

            // The panel stays INVISIBLE while the slide-in runs and becomes VISIBLE only when it
            // ends; the parent still draws a child that has an animation attached.
            panelLayout.setVisibility(View.INVISIBLE);

            // Moves the panel from one full panel height above its spot down to its place over 300
            // ms.
            TranslateAnimation anim = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0f
            );
            anim.setDuration(300);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    panelLayout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            // Keeps the panel at the animation's end position instead of letting it snap back when
            // the animation finishes.
            anim.setFillAfter(true);
            panelLayout.startAnimation(anim);

            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

            setPanelBackground();
        }

        /**
         * The real close is delayed until the 300 ms slide-up ends, so the window counts as
         * showing until then.
         */
        @Override
        public void dismiss() {
            // When the panel has not been built yet the window closes at once without animating.
            if (panelLayout == null) {
                super.dismiss();
                return;
            }

            SkinHelper.unregisterSkinListener(panelLayout.getContext(), this);

            Animation anim = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -1f
            );
            anim.setDuration(300);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // The dim is cleared as soon as the slide-up starts, so only the panel is seen
                    // moving away.
                    if (maskView != null) {
                        maskView.setBackgroundColor(Color.TRANSPARENT);
                    }
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Calls PopupWindow's own dismiss, skipping this override, which would
                    // otherwise start the slide-up again.
                    RankPopupWindow.super.dismiss();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            anim.setFillAfter(true);
            panelLayout.startAnimation(anim);
        }

        @Override
        public void setPanelBackground() {
            if (panelLayout != null) {
                Context cxt = panelLayout.getContext();
                panelLayout.setBackgroundDrawable(
                        cxt.getResources().getDrawable(R.drawable.bg_more_tabs_view)
                );
            }
        }

        /**
         * Makes one holder per grid cell; each holder reaches the listener and the window through
         * this creator.
         */
        class RankItemViewCreator implements ListWidget.ItemCreatorFactory<RankItem> {

            final RankPopupWindow window;
            final ErrorHandler.ActivityItemCreator listener;

            RankItemViewCreator(RankPopupWindow window, ErrorHandler.ActivityItemCreator listener) {
                this.window = window;
                this.listener = listener;
            }

            @Override
            public ListWidget.ItemCreator<RankItem> createItemCreator() {
                return new RankItemViewHolder(this);
            }

            class RankItemViewHolder extends ListWidget.ItemCreator<RankItem> {

                final RankItemViewCreator creator;
                /**
                 * Set in createView; bindItem writes to this field rather than to its view
                 * argument.
                 */
                private SlideRankItemView itemView;

                RankItemViewHolder(RankItemViewCreator creator) {
                    this.creator = creator;
                }

                @Override
                public View createView(Context context) {
                    itemView = new SlideRankItemView(context);
                    return itemView;
                }

                @Override
                public void bindItem(@NonNull @NotNull View view,
                                     @NonNull @NotNull RankItem data,
                                     int position) {
                    itemView.setData(data);
                }

                @Override
                public void onItemClick(@NonNull @NotNull View view,
                                        @NonNull @NotNull RankItem data,
                                        int position) {
                    // With a null listener a tap does nothing and the window stays open; otherwise
                    // the selection is reported first and the window is closed after.
                    if (creator.listener != null) {
                        creator.listener.onItemSelected(position, data);
                        creator.window.dismiss();
                    }
                }
            }
        }
    }
}
