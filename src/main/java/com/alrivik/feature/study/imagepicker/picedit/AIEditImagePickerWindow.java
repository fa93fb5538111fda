/*
 * Dark-themed variant of the pic-edit image picker. Each overridden factory first calls the
 * superclass version and then restyles the inherited views it returns or touches: a black
 * background, the dark 0xFF252424 panels, white text and icons, and light or dark arrow images.
 * The title bar is built from scratch here instead, with a back button, a title image chosen by
 * the tab name and a hidden text title. Both createFilterBar and createContentLayout set
 * expandArrow's drawable. Whichever the superclass calls last decides the selected-state arrow
 * image.
 */
package com.alrivik.feature.study.imagepicker.picedit;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.uc.framework.resources.ThemeDrawable;
import com.alrivik.feature.filepicker.NewSectionFilePickToolBar;
import com.alrivik.feature.study.imagepicker.ImagePickerViewModel;
import com.alrivik.feature.study.imagepicker.PickerOptions;
import com.alrivik.feature.study.main.camera.base.ColorUtils2;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.RoundRectDrawable;

import util.DimenUtil;

public class AIEditImagePickerWindow extends PicEditImagePickerWindow {
    public AIEditImagePickerWindow(Context context, PickerOptions options, ImagePickerViewModel viewModel) {
        super(context, options, viewModel);
        setBackgroundColor(Color.BLACK);
        mStatusBarParam.setBackgroundColor(Color.BLACK);
        // Paired with the black status-bar background set just above.
        setWindowStatusBarMode(1);
    }

    @Override
    protected View createFilterBar() {
        // The superclass must run first, so that the filter views restyled below already exist.
        View filterBar = super.createFilterBar();
        filterContainer.setBackgroundColor(0xFF252424);
        filterLayout.setBackground(new RoundRectDrawable(DimenUtil.dpToPx(8.0F), Color.BLACK));
        filterLayout.getLayoutParams().height = DimenUtil.dpToPx(34.0F);
        filterNameView.setTextColor(Color.WHITE);
        filterIcon.setImageDrawable(ResourceUtil.getDrawable("ic_image_picker_filter_white.png"));
        ThemeDrawable drawable = new ThemeDrawable();
        // The selected state shows the down arrow. The empty state set, added after it, covers
        // every other state.
        drawable.addState(new int[]{android.R.attr.state_selected}, ResourceUtil.getDrawable("home_camera_down_arrow.png"));
        drawable.addState(new int[]{}, ResourceUtil.getDrawable("home_camera_up_arrow_dark.png"));
        expandArrow.setImageDrawable(drawable);
        return filterBar;
    }

    @Override
    protected View createTipsLayout() {
        View view = super.createTipsLayout();
        view.setBackgroundColor(Color.BLACK);
        return view;
    }

    @Override
    protected View createContentLayout() {
        // The content panel's background depends on selection. When selected it is a plain
        // 0xFF252424 rectangle. Otherwise it is the same color with two corners rounded by 16dp
        // and two left square.
        View view = super.createContentLayout();
        ThemeDrawable drawable = new ThemeDrawable();
        drawable.addState(new int[]{android.R.attr.state_selected}, new ColorDrawable(0xFF252424));
        drawable.addState(new int[]{}, new RoundRectDrawable(
                DimenUtil.dpToPx(16.0F),
                DimenUtil.dpToPx(16.0F),
                0, 0, 0xFF252424));
        contentLayout.setBackground(drawable);
        ThemeDrawable drawable1 = new ThemeDrawable();
        drawable1.addState(new int[]{android.R.attr.state_selected}, ResourceUtil.getDrawable("home_camera_down_arrow_dark.png"));
        drawable1.addState(new int[]{}, ResourceUtil.getDrawable("home_camera_up_arrow_dark.png"));
        // This replaces the arrow set in createFilterBar. The two drawables differ only in the
        // selected-state image: the dark down arrow here, the plain down arrow there.
        expandArrow.setImageDrawable(drawable1);
        return view;
    }

    @Override
    protected NewSectionFilePickToolBar createBottomBar() {
        NewSectionFilePickToolBar pickToolBar = super.createBottomBar();
        Drawable bgDrawable = ResourceUtil.getDrawable("camera_ai_album_btn_bg.webp");
        pickToolBar.nextButton.setBackground(bgDrawable);
        // The same Drawable instance serves as both the background and the enabled drawable.
        pickToolBar.setEnableDrawable(bgDrawable);
        View nextButton = pickToolBar.nextButton;
        nextButton.setOutlineProvider(
                new ViewOutlineProvider() {

                    @Override
                    public void getOutline(View view, Outline outline) {
                        // The outline uses the measured size each time it is requested, so the
                        // 12dp rounding follows size changes.
                        outline.setRoundRect(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight(), DimenUtil.dpToPx(12.0F));
                    }
                }
        );
        // Without clipping to the outline, the rounded outline would not trim the background
        // image.
        nextButton.setClipToOutline(true);
        return pickToolBar;
    }

    @Override
    protected View createTitleBar() {
        // The title bar has a back button on the left, a title image starting 72dp in, and a
        // centered text title that starts hidden.
        FrameLayout titleLayout = new FrameLayout(getContext());
        titleLayout.setBackground(ResourceUtil.getDrawable("camera_ai_album_bg_2.webp"));
        ImageView backImageView = new ImageView(getContext());
        backImageView.setPadding(DimenUtil.dpToPx(20.0F), DimenUtil.dpToPx(14.0F), DimenUtil.dpToPx(14.0F), DimenUtil.dpToPx(14.0F));
        backImageView.setOnClickListener(v -> {
            // Back ends the pick through the view model with false as the first flag; the next
            // buttons in the sibling windows pass true.
            viewModel.finishPick(false, true);
        });
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        flp.gravity = Gravity.CENTER_VERTICAL;
        titleLayout.addView(backImageView, flp);
        backImageView.setImageDrawable(ResourceUtil.getDrawable("camera_ai_album_back_icon.png"));
        titleImage = new ImageView(getContext());
        titleImage.setScaleType(ImageView.ScaleType.FIT_START);
        titleImage.setPadding(0, DimenUtil.dpToPx(18.0F), 0, DimenUtil.dpToPx(18.0F));
        FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp2.setMarginStart(DimenUtil.dpToPx(72.0F));
        titleLayout.addView(titleImage, lp2);
        // This must come after titleImage is assigned above, because updateTitle dereferences it.
        updateTitle();
        titleView = new TextView(getContext());
        // The text title stays hidden and gets no text in this class.
        titleView.setVisibility(View.GONE);
        titleView.setTextColor(ColorUtils2.withAlpha(0.86f, Color.BLACK));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        flp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        flp.gravity = Gravity.CENTER;
        titleLayout.addView(titleView, flp);
        return titleLayout;
    }

    /**
     * The field has no initializer, so a value assigned while the superclass constructor runs is
     * not reset afterwards.
     */
    private ImageView titleImage;

    private void updateTitle() {
        // The resource name is the tab name plus ".png"; for example, a tab named "crop" loads
        // "crop.png".
        Drawable drawable = ResourceUtil.getDrawable(pickerContext.getTabName() + ".png");
        titleImage.setImageDrawable(drawable);
    }
}
