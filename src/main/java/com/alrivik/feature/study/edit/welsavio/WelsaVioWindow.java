/*
 * Builds the full-screen topic crop window and connects its controls to a WelsaVioPresenter. The
 * constructor inflates the layout, hosts a WelsaVioImageView in its container, styles the back and
 * complete areas, and creates one ItemView per static toolbar button, stored in itemViews.
 * bindModel must be called next: it stores the presenter that every click listener dereferences,
 * hands it to the image view, and observes presenter LiveData to show, hide, gray out or restore
 * toolbar items. Clicks flow from ItemView through handleToolbarClick to the presenter. When the
 * lifecycle owner is destroyed, the image view is destroyed.
 */
package com.alrivik.feature.study.edit.welsavio;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.bririlin.browser.R;
import com.alrivik.feature.study.result.ResultLifecycleOwner;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;

import app.camera.contract.PageInfo;
import welsavio.WelsaVioPresenter;
import crop.WindowCallbacks;
import util.DimenUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 题目裁剪入口
 */
public class WelsaVioWindow extends AbsWindow implements PageInfo {

    private final WelsaVioImageView cropImageView;
    private final WelsaVioConfig config;
    /**
     * Shared static instances that act as identity keys: ToolbarButton does not override equals or
     * hashCode, so only these exact objects match in itemViews and handleToolbarClick.
     */
    public static final ToolbarButton ADD_BUTTON = new ToolbarButton("再框一题", R.drawable.crop_topic_window_toolbar_add);
    public static final ToolbarButton DELETE_BUTTON = new ToolbarButton("删除此题", R.drawable.crop_topic_window_toolbar_delete);
    public static final ToolbarButton PREV_BUTTON = new ToolbarButton("上一题", R.drawable.crop_topic_window_toolbar_pre);
    public static final ToolbarButton NEXT_BUTTON = new ToolbarButton("下一题", R.drawable.crop_topic_window_toolbar_next);
    /**
     * Insertion order matches the order the items are added to the toolbar; it holds all four
     * buttons once the constructor finishes.
     */
    private final LinkedHashMap<ToolbarButton, ItemView> itemViews = new LinkedHashMap<>();
    /**
     * Set only by bindModel; the back, complete and toolbar click handlers use it without a null
     * check.
     */
    private WelsaVioPresenter presenter;
    private final View backArea;
    private final View completeButton;
    private final LifecycleOwner lifecycleOwner;

    public WelsaVioWindow(Context context, WelsaVioConfig welsaVioConfig, WindowCallbacks windowCallbacks) {
        super(context);
        config = welsaVioConfig;
        List<ToolbarButton> toolbarButtonList = new ArrayList<>();
        toolbarButtonList.add(ADD_BUTTON);
        toolbarButtonList.add(DELETE_BUTTON);
        toolbarButtonList.add(PREV_BUTTON);
        toolbarButtonList.add(NEXT_BUTTON);
        setEnableSwipeGesture(false);
        setBackgroundColor(0xfff4f5fa);
        setWindowCallBacks(windowCallbacks);
        lifecycleOwner = windowCallbacks.getLifecycleOwner();
        // Inflating with a null parent means the layout root's own layout_ attributes are not
        // applied; the cast requires the layout root to be a LinearLayout.
        LinearLayout rootView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.topic_crop_window, null);
        // When the config has no title, the title text defined in the layout is left as is.
        if (!TextUtils.isEmpty(config.getTitle())) {
            TextView title = rootView.findViewById(R.id.title_text);
            title.setText(config.getTitle());
        }
        FrameLayout cropImageContainer = rootView.findViewById(R.id.topic_crop_view_container);
        // Uses the same lifecycle owner stored in lifecycleOwner above.
        cropImageView = new WelsaVioImageView(getContext(), windowCallbacks.getLifecycleOwner());
        cropImageContainer.addView(cropImageView.getView(), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        FrameLayout backArea = rootView.findViewById(R.id.back_area);
        int radius = DimenUtil.dpToPx(16.0f);
        backArea.setBackgroundDrawable(ResourceUtil.createRoundRectDrawable(radius, radius, radius, radius, 0xffffffff));
        this.backArea = backArea;

        View completeArea = rootView.findViewById(R.id.topic_crop_complete);
        radius = DimenUtil.dpToPx(4.0f);
        completeArea.setBackgroundDrawable(ResourceUtil.createRoundRectDrawable(radius, radius, radius, radius, 0xff0d53ff));
        this.completeButton = completeArea;

        LinearLayout toolbarContainer = rootView.findViewById(R.id.toolbar_container);

        // Each button gets its own ItemView, added left to right in list order and recorded in
        // itemViews for later lookup by getItemView.
        for (ToolbarButton toolbarButton : toolbarButtonList) {
            ItemView itemView = new ItemView(getContext(), toolbarButton);
            // Every item gets a 20dp right margin, including the last.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            layoutParams.rightMargin = DimenUtil.dpToPx(20.0f);
            toolbarContainer.addView(itemView, layoutParams);
            itemViews.put(toolbarButton, itemView);
        }

        // The presenter is read at click time, so a tap before bindModel throws
        // NullPointerException.
        backArea.setOnClickListener((v) -> {
            presenter.exitCrop();
        });
        completeButton.setOnClickListener((v) -> {
            presenter.confirmCrop();
        });

        addLayer(rootView);
        ((ResultLifecycleOwner)lifecycleOwner).getLifecycle().addObserver(new DefaultLifecycleObserver() {
            @Override
            public void onDestroy(@NonNull LifecycleOwner owner) {
                DefaultLifecycleObserver.super.onDestroy(owner);
                // Releases the image view when the owner is destroyed; the LiveData observers
                // added in bindModel are removed automatically at the same point.
                cropImageView.destroy();
            }
        });
    }

    public static class ToolbarButton {
        private final String title;
        private final int iconRes;

        ToolbarButton(String title, int iconRes) {
            this.title = title;
            this.iconRes = iconRes;
        }

        /**
         * A null return makes the disabled-click branch in ItemView show nothing, because
         * TextUtils.isEmpty treats null as empty.
         */
        public String getToastMessage() {
            return null;
        }
    }

    /**
     * Non-static inner class so its click handler can call the window's handleToolbarClick.
     */
    public class ItemView extends LinearLayout {

        /**
         * Scales red, green and blue to 60% and alpha to 40%, dimming the icon when the item is
         * disabled.
         */
        private final ColorMatrix grayMatrix = new ColorMatrix();
        private final ImageView iconView;
        private final TextView labelView;
        /**
         * Overwritten to true by the restoreColor call in the constructor, so every item starts
         * enabled.
         */
        private boolean enabled = false;

        public ItemView(Context context, ToolbarButton toolbarButton) {
            super(context);
            grayMatrix.setScale(.6f, .6f, .6f, .4f);
            setOrientation(LinearLayout.VERTICAL);
            ImageView iconView = new ImageView(context);
            iconView.setImageResource(toolbarButton.iconRes);
            // Anonymous LayoutParams subclass with an initializer block, used only to set gravity
            // inline on a 24dp square icon.
            this.addView(iconView, new LayoutParams(DimenUtil.dpToPx(24.0f), DimenUtil.dpToPx(24.0f)) {{
                gravity = Gravity.CENTER_HORIZONTAL;
            }});
            TextView textView = new TextView(context);
            textView.setTextSize(11);
            addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT) {{
                gravity = Gravity.CENTER_HORIZONTAL;
                topMargin = DimenUtil.dpToPx(2.0f);
            }});
            textView.setText(toolbarButton.title);
            textView.setTypeface(Typeface.DEFAULT_BOLD);
            this.iconView = iconView;
            labelView = textView;
            restoreColor();
            setOnClickListener((v) -> {
                // A disabled item swallows the tap, showing a toast only when the button supplies
                // a non-empty message.
                if (!enabled) {
                    if (!TextUtils.isEmpty(toolbarButton.getToastMessage())) {
                        ToastManager.getInstance().showToast(toolbarButton.getToastMessage(), Toast.LENGTH_SHORT);
                    }
                    return;
                }
                handleToolbarClick(toolbarButton);
            });
        }

        /**
         * Clears the enabled flag, so later taps stop reaching handleToolbarClick.
         */
        public void grayOut() {
            enabled = false;
            iconView.setColorFilter(new ColorMatrixColorFilter(grayMatrix));
            labelView.setTextColor(0xffb3b3b3);
        }

        public void restoreColor() {
            enabled = true;
            iconView.setColorFilter(null);
            labelView.setTextColor(0xff222222);
        }
    }

    @Override
    public String getSpm() {
        // Prefixes the configured spm with "visual." for this window's statistics.
        return "visual." + config.getStatConfig().getSpm();
    }

    @Override
    public String getPageName() {
        return config.getStatConfig().getPageName();
    }

    /**
     * Must run before any click. Observers are bound to lifecycleOwner and stop when it is
     * destroyed.
     */
    public void bindModel(WelsaVioPresenter presenter) {

        this.presenter = presenter;
        cropImageView.setModel(presenter);

        presenter.getCurrentCropLive().observe(lifecycleOwner, cropImageView::bindViewModel);
        // The comparison with Boolean.TRUE is by reference. Autoboxed true matches because
        // Boolean.valueOf caches it, while a null value hides the item.
        presenter.getCropEnabledLive().observe(lifecycleOwner, (visible) ->
                getItemView(ADD_BUTTON).setVisibility(visible == Boolean.TRUE ? View.VISIBLE : View.GONE));
        presenter.getAutoCropLive().observe(lifecycleOwner, (visible) ->
                getItemView(DELETE_BUTTON).setVisibility(visible == Boolean.TRUE ? View.VISIBLE : View.GONE));
        // A single flag controls both the previous and next items together.
        presenter.getCropVisibleLive().observe(lifecycleOwner, (visible) -> {
                    getItemView(PREV_BUTTON).setVisibility(visible == Boolean.TRUE ? View.VISIBLE : View.GONE);
                    getItemView(NEXT_BUTTON).setVisibility(visible == Boolean.TRUE ? View.VISIBLE : View.GONE);
                }
        );
        // A null or false value grays the item out, so taps on it are ignored until a true value
        // arrives.
        presenter.getPrevEnabledLive().observe(lifecycleOwner, (visible) -> {
            if (visible == Boolean.TRUE) {
                getItemView(PREV_BUTTON).restoreColor();
            } else {
                getItemView(PREV_BUTTON).grayOut();
            }
        });
        presenter.getNextEnabledLive().observe(lifecycleOwner, (visible) -> {
            if (visible == Boolean.TRUE) {
                getItemView(NEXT_BUTTON).restoreColor();
            } else {
                getItemView(NEXT_BUTTON).grayOut();
            }
        });
    }

    /**
     * Branches on reference identity with the static button constants; any other ToolbarButton
     * instance does nothing.
     */
    void handleToolbarClick(ToolbarButton toolbarButton) {
        if (toolbarButton == ADD_BUTTON) {
            presenter.rotateCrop();
        } else if (toolbarButton == DELETE_BUTTON) {
            presenter.autoConfirm();
        } else if (toolbarButton == NEXT_BUTTON) {
            presenter.mirrorCrop();
        } else if (toolbarButton == PREV_BUTTON) {
            presenter.resetCrop();
        }
    }

    /**
     * Non-null only for the four constants put in itemViews by the constructor; any other key
     * returns null despite the annotation.
     */
    @NonNull
    private ItemView getItemView(ToolbarButton cropButton) {
        return itemViews.get(cropButton);
    }
}
